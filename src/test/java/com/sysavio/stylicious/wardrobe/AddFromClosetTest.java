/*
 * Tests AddFromClosetActivity, the closet picker opened from the suitcase and from a calendar day.
 * Both tests add items with addByCamera, open the picker and narrow its grid, by season or by a
 * tag search on WardrobeFilterActivity. They then tap an item, add it from the photo viewer and
 * check where it was stored: DataStore.suitcaseItems, or the items saved for
 * DataStore.currentDate.
 */
package com.sysavio.stylicious.wardrobe;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.AddFromClosetActivity;
import com.sysavio.stylicious.activities.SuitcaseActivity;
import com.sysavio.stylicious.activities.WardrobeFilterActivity;
import com.sysavio.stylicious.fragments.WardrobeFragment;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddFromClosetTest extends WardrobeTestBase {

	@Test
	public void suitcaseAddsFromTheCloset() throws Exception {
		WardrobeFragment home = openCloset();
		addByCamera(home, 1, "red shirt", 3);
		addByCamera(home, 3, "black boots", 5);
		// The travel menu item opens the suitcase, and its add-from-closet row opens the picker.
		shadowOf(main).clickMenuItem(R.id.btnTravel);
		Activity suitcase = next(main, SuitcaseActivity.class);
		suitcase.findViewById(R.id.suitcase_add_closet_layout).performClick();
		Activity closet = next(suitcase, AddFromClosetActivity.class);
		GridView grid = (GridView) closet.findViewById(R.id.resultsGrid_products);
		// When opened from the suitcase, the picker hides its second bottom bar.
		assertEquals(View.GONE, closet.findViewById(R.id.bottom_bar2_layout).getVisibility());
		// Both items show before any filter is applied.
		assertEquals(2, shown(grid).size());
		// Kind "All" with a season: the grid of all items follows the season.
		select((Spinner) closet.findViewById(R.id.itemSeason), 4);
		// Season position 4 leaves only the boots of the two items.
		assertEquals(Collections.singletonList("black boots"), shown(grid));

		Activity viewer = tap(closet, grid, 0);
		viewer.findViewById(R.id.photoViewAddSuitcase).performClick();
		assertTrue(viewer.isFinishing());
		// The viewer's result comes back as RESULT_CANCELED, yet the picker still closes and the
		// boots are already in the suitcase list.
		shadowOf(closet).receiveResult(viewer.getIntent(), Activity.RESULT_CANCELED, null);
		assertTrue(closet.isFinishing());
		assertEquals(Collections.singletonList("black boots"), tags(DataStore.suitcaseItems));
	}

	@Test
	public void calendarDayAddsFromTheCloset() throws Exception {
		WardrobeFragment home = openCloset();
		addByCamera(home, 2, "denim jeans", 2);
		addByCamera(home, 1, "red shirt", 3);
		openTab(main, 3);
		main.findViewById(R.id.calendar_add_closet_layout).performClick();
		// Built by hand from the intent the calendar tab's row started, so the controller is kept
		// for the pause and resume below.
		ActivityController<AddFromClosetActivity> screen = Robolectric.buildActivity(AddFromClosetActivity.class, started(main, AddFromClosetActivity.class)).setup();
		Activity closet = screen.get();
		// Its search: the grid shows what the text found when the screen comes back.
		shadowOf(closet).clickMenuItem(R.id.searchButton);
		Activity filter = next(closet, WardrobeFilterActivity.class);
		((EditText) filter.findViewById(R.id.itemTags)).setText("denim");
		filter.findViewById(R.id.searchGo).performClick();
		// The filter's result is delivered while the picker is paused and before it resumes, the
		// order Android uses; idle then lets the grid refresh from the search.
		screen.pause();
		shadowOf(closet).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		screen.resume();
		idle();
		GridView grid = (GridView) closet.findViewById(R.id.resultsGrid_products);
		assertEquals(Collections.singletonList("denim jeans"), shown(grid));
		Activity viewer = tap(closet, grid, 0);
		viewer.findViewById(R.id.photoViewAddCalendar).performClick();
		// The add-to-calendar dialog hides its date picker, because the day is already
		// DataStore.currentDate.
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_datePicker).getVisibility());
		confirm();
		assertTrue(viewer.isFinishing());
		ArrayList<Item> day = new ArrayList<>();
		// loadItemsForDate fills the given list with the items stored for that day, which confirms
		// that the jeans were saved there.
		DataStore.loadItemsForDate(DataStore.currentDate, day);
		assertEquals(Collections.singletonList("denim jeans"), tags(day));
	}
}
