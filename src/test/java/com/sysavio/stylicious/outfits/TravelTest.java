/*
 * Robolectric tests of the travel screen (SuitcaseActivity), opened from the main menu by
 * openTravel. The first test fills the suitcase from an outfit through addFirstOutfit, removes an
 * item through the item viewer, then clears the rest. After each step it calls restartApp and
 * checks DataStore.suitcaseItems, so what was stored is tested, not only memory. The second test
 * checks that the notes screen saves and reloads "suitcasenotes.txt", and shows a toast when the
 * save fails.
 */
package com.sysavio.stylicious.outfits;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.ClosetImageView;
import com.sysavio.stylicious.activities.NotesActivity;
import com.sysavio.stylicious.activities.SuitcaseActivity;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TravelTest extends OutfitsTestBase {

	/**
	 * startMainScreen sets main, and the travel menu item started from it yields the
	 * SuitcaseActivity returned.
	 */
	SuitcaseActivity openTravel() {
		shadowOf(startMainScreen()).clickMenuItem(R.id.btnTravel);
		return next(main, SuitcaseActivity.class);
	}

	@Test
	public void outfitsClosetItemsGoInTheSuitcaseAndComeOut() throws Exception {
		makeOutfits();
		// The third argument is 1, where every other item here uses 0.
		Item wishTop = addItem(1, "wish.jpg", 1);
		// Added last, picnic lands in the picker's first cell, which addFirstOutfit takes, just as
		// office, added after beach, comes first elsewhere.
		addOutfit(1, "picnic", wishTop, top1, jeans);
		SuitcaseActivity suitcase = openTravel();
		ShadowActivity travel = shadowOf(suitcase);
		GridView grid = (GridView) suitcase.findViewById(R.id.suitcaseGrid);

		// "+ My outfits", the picnic outfit, add: its closet items go in, the wish list item does not.
		travel.receiveResult(addFirstOutfit(suitcase, R.id.suitcase_add_outft_layout_layout).getIntent(), 0, null);
		// Two cells, top1 and jeans, out of the picnic outfit's three items.
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(!DataStore.suitcaseItems.contains(wishTop));

		// The item viewer takes the first item out: the grid is rebuilt for the one left, and a restart
		// (which reads the suitcase rows again) does not bring it back.
		ListAdapter before = grid.getAdapter();
		// tap opens the item viewer on the grid's first cell.
		ClosetImageView viewer = tap(suitcase, grid, 0);
		viewer.findViewById(R.id.photoViewRemoveSuitcase).performClick();
		assertTrue(viewer.isFinishing());
		// The viewer's result is handed to the suitcase by hand. The suitcase then sets a new
		// adapter, which assertNotSame checks, rather than changing the old one.
		travel.receiveResult(viewer.getIntent(), 0, null);
		assertNotSame(before, grid.getAdapter());
		assertEquals(1, grid.getAdapter().getCount());
		// The suitcase rows are read again here, and only one remains.
		restartApp();
		assertEquals(1, DataStore.suitcaseItems.size());

		// Clearing asks first; confirm accepts, and after the next restart the suitcase is empty.
		suitcase.findViewById(R.id.suitcaseClear).performClick();
		confirm();
		restartApp();
		assertTrue(DataStore.suitcaseItems.isEmpty());
	}

	@Test
	public void travelNotesAreKept() throws Exception {
		SuitcaseActivity suitcase = openTravel();
		shadowOf(suitcase).clickMenuItem(R.id.notes);
		Intent notesIntent = started(suitcase, NotesActivity.class);
		// The "fileName" extra picks the file the notes screen edits; the main menu's notes use
		// "notes.txt".
		assertEquals("suitcasenotes.txt", notesIntent.getStringExtra("fileName"));
		ActivityController<NotesActivity> notes = Robolectric.buildActivity(NotesActivity.class, notesIntent).setup();
		assertEquals("Travel notes", ((TextView) notes.get().findViewById(R.id.descriptionCat)).getText().toString());
		((EditText) notes.get().findViewById(R.id.notes)).setText("passport");
		notes.get().findViewById(R.id.saveButton).performClick();
		assertTrue(notes.get().isFinishing());
		// The first screen is fully torn down before a second instance reads the same file.
		notes.pause().stop().destroy();
		NotesActivity again = Robolectric.buildActivity(NotesActivity.class, notesIntent).setup().get();
		// The saved text comes back with a trailing newline.
		assertEquals("passport\n", ((EditText) again.findViewById(R.id.notes)).getText().toString());

		// Notes that cannot be written (a folder stands in the file's place): the screen says so.
		File file = new File(AppSettings.filesDir, "suitcasenotes.txt");
		// Replacing the saved file with a directory of the same name makes the next write fail.
		assertTrue(file.delete() && file.mkdir());
		notes = Robolectric.buildActivity(NotesActivity.class, notesIntent).setup();
		notes.get().findViewById(R.id.saveButton).performClick();
		notes.pause();
		assertEquals("Notes could not be saved", ShadowToast.getTextOfLatestToast());
	}
}
