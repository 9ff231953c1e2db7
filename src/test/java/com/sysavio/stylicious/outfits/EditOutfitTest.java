/*
 * Opens the second stored outfit from the lookbook viewer in OutfitEditorActivity and checks both
 * ways out of it. Saving after adding top2 from the closet picker updates the same outfit, which
 * keeps its id and place and is read back after a restart. Discarding after a drag puts the item
 * positions and the description back as they were. Both tests start from makeOutfits and a
 * restart, so the outfit is one read back from the database.
 */
package com.sysavio.stylicious.outfits;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.OutfitEditorActivity;
import com.sysavio.stylicious.activities.OutfitScrollViewActivity;
import com.sysavio.stylicious.activities.SaveOutfitDetailsActivity;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Outfit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditOutfitTest extends OutfitsTestBase {

	/** Lookbook, the stored beach outfit in the viewer, its Edit. */
	OutfitEditorActivity editBeach() throws Exception {
		makeOutfits();
		restartApp();
		// Index 1 is the same outfit the tests read as DataStore.outfits.get(1).
		OutfitScrollViewActivity viewer = openViewer(1);
		shadowOf(viewer).clickMenuItem(R.id.outfitEdit);
		return next(viewer, OutfitEditorActivity.class);
	}

	@Test
	public void savedEditUpdatesTheOutfitInPlace() throws Exception {
		OutfitEditorActivity editor = editBeach();
		Outfit stored = DataStore.outfits.get(1);
		RelativeLayout canvas = (RelativeLayout) editor.findViewById(R.id.itemsHolder);
		assertEquals(2, canvas.getChildCount());

		// Add top2 from the closet picker (tops, any category)
		editor.findViewById(R.id.outfiteditor_add_closet_layout).performClick();
		((Spinner) editor.findViewById(R.id.itemKind)).setSelection(0);
		idle();
		GridView products = (GridView) editor.findViewById(R.id.resultsGrid_products);
		// The picker grid's positions follow DataStore's top list, as the create-look galleries
		// do.
		int position = DataStore.getTopList().indexOf(top2);
		products.performItemClick(products.getAdapter().getView(position, null, products), position, position);
		assertEquals(3, canvas.getChildCount());

		editor.findViewById(R.id.saveItemInfo).performClick();
		// This editor finishes at once on save and starts the details screen itself, so no result
		// is handed back.
		assertTrue(editor.isFinishing());
		SaveOutfitDetailsActivity details = next(editor, SaveOutfitDetailsActivity.class);
		// The season spinner starts at the stored season: position 2, Summer in the description.
		assertEquals(2, ((Spinner) details.findViewById(R.id.outfitSeason)).getSelectedItemPosition());
		((EditText) details.findViewById(R.id.outfitTags)).setText("beach party");
		details.findViewById(R.id.saveItemInfo).performClick();
		// The outfit object already in DataStore gains the item before any restart.
		assertEquals(3, stored.getItems().size());

		restartApp();
		assertEquals(2, DataStore.outfits.size());
		// Same id at the same index: the edit replaced the outfit rather than adding one.
		assertEquals(stored.id, DataStore.outfits.get(1).id);
		assertEquals(" [beach party]Summer", DataStore.outfits.get(1).getDescription());
		assertEquals(3, DataStore.outfits.get(1).getItems().size());
	}

	@Test
	public void discardedEditLeavesTheOutfitAsStored() throws Exception {
		OutfitEditorActivity editor = editBeach();
		Outfit stored = DataStore.outfits.get(1);
		// Both posX values are kept, since the drag below changes the stored outfit's own items
		// while editing.
		int[] stored0 = {stored.outfitItems.get(0).posX, stored.outfitItems.get(1).posX};
		View piece = ((RelativeLayout) editor.findViewById(R.id.itemsHolder)).getChildAt(0);
		piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Down at (5, 5), move to (45, 45): a 40 pixel drag each way; the check accepts either
		// item moving.
		piece.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 45, 45, 0));
		piece.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 45, 45, 0));
		assertTrue(stored0[0] != stored.outfitItems.get(0).posX || stored0[1] != stored.outfitItems.get(1).posX);

		editor.onBackPressed();
		// Confirming the discard must put both positions back and leave the tags and season
		// unchanged.
		confirm();
		assertTrue(editor.isFinishing());
		assertEquals(stored0[0], stored.outfitItems.get(0).posX);
		assertEquals(stored0[1], stored.outfitItems.get(1).posX);
		assertEquals(" [beach]Summer", stored.getDescription());
	}
}
