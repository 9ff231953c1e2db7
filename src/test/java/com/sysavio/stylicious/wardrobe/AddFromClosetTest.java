package com.sysavio.stylicious.wardrobe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.AddFromClosetActivity;
import com.sysavio.stylicious.activities.ClosetImageView;
import com.sysavio.stylicious.activities.SuitcaseActivity;
import com.sysavio.stylicious.fragments.WardrobeFragment;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddFromClosetTest extends WardrobeTestBase {

	Intent tapped;

	/** The cell of the browse grid opens the viewer, as the screen that owns the grid starts it. */
	Activity tap(Activity from, GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Activity viewer = Robolectric.buildActivity(ClosetImageView.class, tapped = next(from, ClosetImageView.class)).setup().get();
		viewer.onWindowFocusChanged(true);
		return viewer;
	}

	@Test
	public void suitcaseAddsFromTheClosetAndRemoves() throws Exception {
		WardrobeFragment home = openCloset();
		addByCamera(home, 1, "red shirt", 3);
		addByCamera(home, 3, "black boots", 5);
		shadowOf(main).clickMenuItem(R.id.btnTravel);
		Activity suitcase = Robolectric.buildActivity(SuitcaseActivity.class, next(main, SuitcaseActivity.class)).setup().get();
		suitcase.findViewById(R.id.suitcase_add_closet_layout).performClick();
		Intent browse = next(suitcase, AddFromClosetActivity.class);
		Activity closet = Robolectric.buildActivity(AddFromClosetActivity.class, browse).setup().get();
		GridView grid = (GridView) closet.findViewById(R.id.resultsGrid_products);
		assertEquals(View.GONE, closet.findViewById(R.id.bottom_bar2_layout).getVisibility());
		assertEquals(2, shown(grid).size());
		// Kind "All" with a season: the grid of all items follows the season.
		select((Spinner) closet.findViewById(R.id.itemSeason), 4);
		assertEquals(Collections.singletonList("black boots"), shown(grid));

		Activity viewer = tap(closet, grid, 0);
		viewer.findViewById(R.id.photoViewAddSuitcase).performClick();
		assertTrue(viewer.isFinishing());
		shadowOf(closet).receiveResult(tapped, Activity.RESULT_CANCELED, null);
		assertTrue(closet.isFinishing());
		assertEquals(Collections.singletonList("black boots"), tags(DataStore.deletedItems));

		// From the suitcase the viewer removes it, for good: a restart reads the suitcase rows again.
		shadowOf(suitcase).receiveResult(browse, Activity.RESULT_OK, null);
		viewer = tap(suitcase, (GridView) suitcase.findViewById(R.id.suitcaseGrid), 0);
		viewer.findViewById(R.id.photoViewRemoveSuitcase).performClick();
		assertTrue(viewer.isFinishing());
		assertEquals(0, DataStore.deletedItems.size());
		DataStore.category.close();
		resetStaticState();
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(2, DataStore.allItems.size());
		assertEquals(new ArrayList<Item>(), DataStore.deletedItems);
	}

	@Test
	public void calendarDayAddsFromTheCloset() throws Exception {
		addByCamera(openCloset(), 2, "blue jeans", 2);
		main.setCurrentPage(3, false, 0);
		idle();
		main.findViewById(R.id.calendar_add_closet_layout).performClick();
		Activity closet = Robolectric.buildActivity(AddFromClosetActivity.class, next(main, AddFromClosetActivity.class)).setup().get();
		Activity viewer = tap(closet, (GridView) closet.findViewById(R.id.resultsGrid_products), 0);
		viewer.findViewById(R.id.photoViewAddCalendar).performClick();
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_datePicker).getVisibility());
		ItemViewerTest.confirm();
		assertTrue(viewer.isFinishing());
		ArrayList<Item> day = new ArrayList<>();
		DataStore.saveDateItems(DataStore.currentDate, day);
		assertEquals(Collections.singletonList("blue jeans"), tags(day));
	}
}
