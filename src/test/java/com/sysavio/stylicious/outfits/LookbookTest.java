package com.sysavio.stylicious.outfits;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.activities.OutfitFilterActivity;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LookbookTest extends OutfitsTestBase {

	@Test
	public void gridShowsCollagesAndDescriptionsAndSearchNarrowsIt() throws Exception {
		makeOutfits();
		restartApp();
		ActivityController<MainScreenActivity> controller = startMainScreen();
		MainScreenActivity main = controller.get();
		View page = openTab(main, 2).getView();
		GridView grid = (GridView) page.findViewById(R.id.gvOutfits);
		assertEquals(2, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(" [office]Winter", ((TextView) cell.findViewById(R.id.txtDescription)).getText().toString());
		assertTrue(new File(AppSettings.apiKey + "outfit_cache_" + DataStore.orders.get(0).id + ".jpg").exists());

		page.findViewById(R.id.searchButton).performClick();
		OutfitFilterActivity search = next(main, OutfitFilterActivity.class);
		((Spinner) search.findViewById(R.id.outfitSeason)).setSelection(2);
		((EditText) search.findViewById(R.id.outfitTags)).setText("Beach");
		search.findViewById(R.id.goOutfitInfo).performClick();
		assertTrue(search.isFinishing());
		controller.pause().resume();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("beach", DataStore.visibleOrders.get(0).tags);
	}

	@Test
	public void addAllToTravelAndWearItWorkOnStoredOutfits() throws Exception {
		makeOutfits();
		restartApp();
		MainScreenActivity main = startMainScreen().get();
		View page = openTab(main, 2).getView();
		page.findViewById(R.id.addToTravelButton).performClick();
		assertEquals(3, DataStore.deletedItems.size());

		// "Wear it" on the second outfit (beach) today
		GridView grid = (GridView) page.findViewById(R.id.gvOutfits);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.btnBuy).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Calendar now = Calendar.getInstance();
		((DatePicker) dialog.findViewById(R.id.dialog_datePicker)).updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ArrayList<Item> worn = new ArrayList<Item>();
		DataStore.saveDateItems(new Date(now.get(Calendar.YEAR) - 1900, now.get(Calendar.MONTH), now.get(Calendar.DATE)), worn);
		assertEquals(2, worn.size());

		restartApp();
		assertEquals(3, DataStore.deletedItems.size());
		assertEquals(" [beach]Summer", DataStore.orders.get(1).getDescription());
		assertTrue(DataStore.orders.get(1).extraDate != null);
	}
}
