/*
 * Tests the shopping tab's sale bookmarks page. Favourite brands are picked through the brand
 * selector and saved to the FAVBRANDS table, a bookmark opens as a sale search for that brand, and
 * one is deleted in delete mode. favourites reads the table back so each step is checked against
 * the database.
 */
package com.sysavio.stylicious.shopping;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.shopstyle.HistogramValueSelector;
import com.sysavio.stylicious.activities.shopstyle.SSItemFilterActivity;
import com.sysavio.stylicious.activities.shopstyle.SSProductsView;
import com.sysavio.stylicious.model.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SaleBookmarksTest extends ShoppingTestBase {

	/**
	 * Joins the NAME column in ID order, each name followed by ";", so the string records both the
	 * brands and their save order; an empty table gives "".
	 */
	static String favourites() {
		Cursor rows = DataStore.database.rawQuery("SELECT NAME FROM FAVBRANDS ORDER BY ID", null);
		String names = "";
		while (rows.moveToNext()) names += rows.getString(0) + ";";
		rows.close();
		return names;
	}

	@Test
	public void favouriteBrandsAreChosenOpenedAndDeleted() throws Exception {
		Fragment shop = openTab(startMainScreen(), 4);
		shop.getView().findViewById(R.id.sale_bookmark_text_view_shopping_container).performClick();
		idle();
		// The page at position 2 of the inner shopping pager, found by its FragmentPagerAdapter
		// tag in the shop fragment's child fragment manager.
		View page = shop.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.shopping_pager + ":2").getView();
		// With no bookmarks saved, the empty placeholder shows.
		assertEquals(View.VISIBLE, page.findViewById(R.id.emptyGallery).getVisibility());

		ActivityController<HistogramValueSelector> selector = open(main, page.findViewById(R.id.addBookmark), HistogramValueSelector.class);
		final ListView options = (ListView) selector.get().findViewById(R.id.histogramList);
		waitFor(() -> { selector.windowFocusChanged(true); return options.getCount() > 0; });
		assertEquals("Ashby(2)", options.getItemAtPosition(0)); // every brand of the shop, in catalogue order
		assertEquals("Marlowe(2)", options.getItemAtPosition(2));
		// Picks row 2 then row 0, so brand 104's name is saved before brand 106's.
		for (int pick : new int[] {2, 0}) options.performItemClick(options.getAdapter().getView(pick, null, options), pick, pick);
		selector.get().findViewById(R.id.histogramOK).performClick();
		// The table is read after pause, so the check holds whether the brands are saved on OK or
		// on leaving the screen.
		selector.pause();
		assertEquals("Marlowe;Ashby;", favourites());

		backToMain();
		final ListView brands = (ListView) page.findViewById(R.id.brandslistview);
		assertEquals(View.VISIBLE, brands.getVisibility());
		assertEquals(2, brands.getAdapter().getCount());

		brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
		SSProductsView grid = next(main, SSProductsView.class);
		waitFor(() -> DataStore.currentSearch.loaded);
		// Bookmarks open sale searches, and of brand 104's two shirts only 2002 has a sale price.
		assertEquals(1, DataStore.currentSearch.results.size()); // Marlowe's one shirt on sale
		assertEquals("Marlowe", DataStore.currentSearch.results.get(0).getDisplayName());
		// Its filter screen keeps the bookmark's sale flag.
		SSItemFilterActivity filter = open(grid, grid.findViewById(R.id.ssProductsFilter), SSItemFilterActivity.class).get();
		// The bookmark fixes the sale flag, so the sale toggle cannot be clicked here.
		assertFalse(filter.findViewById(R.id.ssFilterSale).isClickable());

		page.findViewById(R.id.bookmarkClear).performClick(); // delete mode
		// In delete mode, tapping row 1 and confirming removes the second bookmark from both the
		// table and the list.
		brands.performItemClick(brands.getAdapter().getView(1, null, brands), 1, 1);
		confirm();
		assertEquals("Marlowe;", favourites());
		assertEquals(1, brands.getAdapter().getCount());
	}
}
