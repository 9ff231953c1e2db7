/*
 * Robolectric tests of the lookbook tab (index 2): its outfit grid, the button that puts the shown
 * outfits' items in the suitcase, and the outfit search that narrows the grid. Both tests open the
 * search through next and backToMain, then read results from the static lists in DataStore.
 */
package com.sysavio.stylicious.outfits;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.OutfitFilterActivity;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Wear it" and its reminder: shell/ReminderTest. */
@RunWith(RobolectricTestRunner.class)
public class LookbookTest extends OutfitsTestBase {

	@Test
	public void gridShowsCollagesItsOutfitsGoToTravelAndSearchNarrowsIt() throws Exception {
		makeOutfits();
		restartApp();
		View page = openTab(startMainScreen(), 2).getView();
		GridView grid = (GridView) page.findViewById(R.id.gvOutfits);
		// makeOutfits adds beach and then office, yet cell 0 reads " [office]Winter", so the grid
		// lists the later outfit first.
		assertEquals(2, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(" [office]Winter", ((TextView) cell.findViewById(R.id.txtDescription)).getText().toString());
		// Rendering cell 0 leaves a collage file under imagesDir, named by that outfit's id.
		assertTrue(new File(AppSettings.imagesDir + "outfit_cache_" + DataStore.outfits.get(0).id + ".jpg").exists());
		// "Add all to travel": the items of the outfits shown, as loaded from the database.
		page.findViewById(R.id.addToTravelButton).performClick();
		// Three, not four: the jeans belong to both outfits but enter the suitcase once.
		assertEquals(3, DataStore.suitcaseItems.size());
		assertTrue(DataStore.suitcaseItems.containsAll(Arrays.asList(top1, top2, jeans)));

		page.findViewById(R.id.searchButton).performClick();
		OutfitFilterActivity search = next(main, OutfitFilterActivity.class);
		((Spinner) search.findViewById(R.id.outfitSeason)).setSelection(2);
		((EditText) search.findViewById(R.id.outfitTags)).setText("Beach");
		// Season position 2 with the tag "Beach" leaves only the outfit whose tags are "beach", so
		// the tag match here does not depend on case.
		search.findViewById(R.id.goOutfitInfo).performClick();
		assertTrue(search.isFinishing());
		backToMain();
		// The GridView fetched before the search now reports one cell, so returning to main
		// refreshes the grid.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("beach", DataStore.visibleOutfits.get(0).tags);
	}

	@Test
	public void searchedGridDropsAnOutfitLeftEmptyByAnItemDelete() throws Exception {
		makeOutfits();
		// A third outfit whose only item is top1; its tags also contain "beach", so the search
		// below shows two cells.
		addOutfit(3, "beach hat", top1);
		View page = openTab(startMainScreen(), 2).getView();
		page.findViewById(R.id.searchButton).performClick();
		OutfitFilterActivity search = next(main, OutfitFilterActivity.class);
		((EditText) search.findViewById(R.id.outfitTags)).setText("beach");
		search.findViewById(R.id.goOutfitInfo).performClick();
		backToMain();
		GridView grid = (GridView) page.findViewById(R.id.gvOutfits);
		assertEquals(2, grid.getAdapter().getCount());
		// The closet's item viewer deletes top1, the only item of "beach hat".
		GridView closet = (GridView) openTab(main, 1).getView().findViewById(R.id.resultsGrid_products);
		// The closet position of top1 comes from DataStore.getAllItems, so tapping that cell opens
		// top1 in the item viewer before its delete menu item is picked.
		shadowOf(tap(main, closet, DataStore.getAllItems().indexOf(top1))).clickMenuItem(R.id.closetMenuDelete);
		confirm();
		// Switching back to the lookbook and returning to main refresh the grid. The "beach"
		// filter still holds, so only the outfit left empty drops out.
		openTab(main, 2);
		backToMain();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("beach", DataStore.visibleOutfits.get(0).tags);
	}
}
