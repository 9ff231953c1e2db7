/*
 * Builds a new look in OutfitEditorActivityNew from three closet items: it filters the item
 * galleries by tag, ticks and unticks items, takes one off the canvas with a double tap, and saves
 * through the details screen. A restart then checks the stored outfit, its description and its
 * cached image. Each screen is built on its own, so the filter and details results are handed back
 * to the editor by hand with receiveResult.
 */
package com.sysavio.stylicious.outfits;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.OutfitEditorActivityNew;
import com.sysavio.stylicious.activities.OutfitEditorFilterActivity;
import com.sysavio.stylicious.activities.SaveOutfitDetailsActivity;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.model.Outfit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateLookTest extends OutfitsTestBase {

	static void tick(Gallery gallery, Item item) {
		// A gallery position equals the item's index in DataStore's top or bottom list, so the top
		// list is searched first and the bottom list otherwise; clicking a ticked item unticks it.
		int position = DataStore.getTopList().contains(item) ? DataStore.getTopList().indexOf(item) : DataStore.getBottomList().indexOf(item);
		gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, position);
	}

	@Test
	public void newLookIsPlacedDetailedAndStoredInTheLookbook() throws Exception {
		top1 = addItem(1, "top1.jpg", 0);
		top2 = addItem(1, "top2.jpg", 0);
		jeans = addItem(2, "jeans.jpg", 0);
		openTab(startMainScreen(), 2).getView().findViewById(R.id.addOutfit).performClick();
		OutfitEditorActivityNew editor = next(main, OutfitEditorActivityNew.class);
		Gallery tops = (Gallery) editor.findViewById(R.id.outfiteditor_tops_listview);
		Gallery bottoms = (Gallery) editor.findViewById(R.id.outfiteditor_bottoms_listview);
		RelativeLayout canvas = (RelativeLayout) editor.findViewById(R.id.itemsHolder);
		ShadowActivity shadowEditor = shadowOf(editor);

		// Filter by the tag "Top2": top2 alone is left; cleared, every item is back.
		editor.findViewById(R.id.filterItems).performClick();
		OutfitEditorFilterActivity filter = next(editor, OutfitEditorFilterActivity.class);
		((EditText) filter.findViewById(R.id.itemTags)).setText("Top2");
		// The editor rebuilds its galleries from the filter even on the RESULT_CANCELED handed
		// back next.
		filter.findViewById(R.id.searchGo).performClick();
		shadowEditor.receiveResult(new Intent(editor, OutfitEditorFilterActivity.class), Activity.RESULT_CANCELED, null);
		// addItem sets each item's tags to its photo name, so "Top2" matches top2.jpg alone and
		// leaves no bottom.
		assertEquals(1, tops.getAdapter().getCount());
		assertEquals(0, bottoms.getAdapter().getCount());
		editor.findViewById(R.id.filterItems).performClick();
		filter = next(editor, OutfitEditorFilterActivity.class);
		filter.findViewById(R.id.clearFilter).performClick();
		filter.findViewById(R.id.searchGo).performClick();
		shadowEditor.receiveResult(new Intent(editor, OutfitEditorFilterActivity.class), Activity.RESULT_CANCELED, null);
		// With the filter cleared, both tops are listed again.
		assertEquals(2, tops.getAdapter().getCount());

		tick(tops, top1);
		tick(tops, top2);
		tick(bottoms, jeans);
		editor.findViewById(R.id.saveItemInfo).performClick();
		idle();
		// Saving from the galleries places each ticked item on the canvas: three views.
		assertEquals(3, canvas.getChildCount());

		// Back to the galleries, un-tick top2: the next save takes it off the canvas and the outfit.
		editor.onBackPressed();
		// Ticking top2 again unticks it.
		tick(tops, top2);
		editor.findViewById(R.id.saveItemInfo).performClick();
		idle();
		assertEquals(2, canvas.getChildCount());
		// The edited outfit's items follow the canvas: top1 and the jeans.
		assertEquals(2, DataStore.editedOutfitItems.size());
		// A gallery cell reused for the un-ticked top2 shows no check mark.
		View ticked = tops.getAdapter().getView(DataStore.getTopList().indexOf(top1), null, tops);
		// The ticked top1 cell is passed back as the reused view for top2; a null background shows
		// the adapter clears the check mark on reuse rather than keeping it.
		assertNull(tops.getAdapter().getView(DataStore.getTopList().indexOf(top2), ticked, tops).findViewById(R.id.outfit_createlook_item_checked).getBackground());

		// A double tap takes the jeans off the canvas: the next save leaves them off, a new tick puts them back.
		View placed = canvas.getChildAt(1);
		placed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Two ACTION_DOWN events at the same time and point make the double tap; the confirm below
		// answers the removal dialog.
		placed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		confirm();
		editor.onBackPressed();
		// Saving with no new tick leaves the jeans off, so only top1 stays on the canvas.
		editor.findViewById(R.id.saveItemInfo).performClick();
		idle();
		assertEquals(1, canvas.getChildCount());
		editor.onBackPressed();
		tick(bottoms, jeans);
		editor.findViewById(R.id.saveItemInfo).performClick();
		idle();
		assertEquals(2, canvas.getChildCount());

		// The details screen: going back keeps the editor; saving stores the outfit and closes it.
		editor.findViewById(R.id.saveItemInfo).performClick();
		SaveOutfitDetailsActivity details = next(editor, SaveOutfitDetailsActivity.class);
		details.onBackPressed();
		// The result the details screen set on Back is handed over, and the editor must stay open
		// with it.
		shadowEditor.receiveResult(new Intent(editor, SaveOutfitDetailsActivity.class), shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		assertFalse(editor.isFinishing());
		editor.findViewById(R.id.saveItemInfo).performClick();
		details = next(editor, SaveOutfitDetailsActivity.class);
		((Spinner) details.findViewById(R.id.outfitSeason)).setSelection(1);
		((EditText) details.findViewById(R.id.outfitTags)).setText("date");
		// Saving the details sets RESULT_OK; handed over, that closes the editor and empties the
		// edited items.
		details.findViewById(R.id.saveItemInfo).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		shadowEditor.receiveResult(new Intent(editor, SaveOutfitDetailsActivity.class), Activity.RESULT_OK, shadowOf(details).getResultIntent());
		assertTrue(editor.isFinishing());
		assertTrue(DataStore.editedOutfitItems.isEmpty());

		// The restart reloads DataStore from the database, so the checks below read stored data,
		// not what is in memory.
		restartApp();
		assertEquals(1, DataStore.outfits.size());
		Outfit look = DataStore.outfits.get(0);
		// The description is a space, the tags in brackets, then the season name; spinner position
		// 1 gives Spring.
		assertEquals(" [date]Spring", look.getDescription());
		assertEquals(2, look.getItems().size());
		assertTrue(look.getItems().contains(top1) && look.getItems().contains(jeans));
		// imagesDir is joined with the name directly, so it ends in a separator; the cached outfit
		// JPEG must exist and not be empty.
		assertTrue(new File(AppSettings.imagesDir + "outfit_cache_" + look.id + ".jpg").length() > 0);
	}
}
