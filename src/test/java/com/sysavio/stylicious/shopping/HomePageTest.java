/*
 * Checks the main screen's home page: the most popular grid filled from the product API, the
 * product screen a cell opens, the sort order the new arrivals tile passes on, and the blog bar,
 * which without the holiday shop opens a picks search for one brand.
 */
package com.sysavio.stylicious.shopping;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.shopstyle.SSItemView;
import com.sysavio.stylicious.activities.shopstyle.SSProductsView;
import com.sysavio.stylicious.fetch.ProductSearchTask;
import com.sysavio.stylicious.model.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends ShoppingTestBase {

	@Test
	public void mostPopularGridAndTilesOpenTheShop() throws Exception {
		View home = page(startMainScreen(), 0).getView();
		final GridView grid = (GridView) home.findViewById(R.id.resultsGrid_products);
		// Waits until the adapter holds all nine sample products and the grid has laid out at
		// least one child, since the check below reads child 0.
		waitFor(() -> grid.getAdapter().getCount() == PRODUCTS.length && grid.getChildCount() > 0);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.main_progress_bar).getVisibility());
		// most popular first: the boots, brand Ashby, on sale
		assertEquals("Ashby", ((TextView) grid.getChildAt(0).findViewById(R.id.ssProductBrand)).getText().toString());

		// Child 0 is the boots, product 2009, whose popularity of 90 is the highest of the nine.
		grid.getChildAt(0).performClick();
		Intent item = started(main, SSItemView.class);
		// The item screen gets only an index into the shared DataStore.currentSearch results, so
		// the product name is looked up there.
		assertEquals("Suede Boots", DataStore.currentSearch.results.get(item.getIntExtra("index", -1)).getProductName());

		home.findViewById(R.id.main_new_arrivals_image).performClick();
		Intent arrivals = started(main, SSProductsView.class);
		// The new arrivals tile passes the Newest sort order as its ordinal in extra_sortCategory.
		assertEquals(ProductSearchTask.SortOrder.Newest.ordinal(), arrivals.getIntExtra("extra_sortCategory", 0));

		// US locale without the holiday shop: the blog bar shows Our Picks, the remote-config brand
		assertEquals(main.getString(R.string.picks), ((TextView) home.findViewById(R.id.main_style_blog_text)).getText().toString());
		SSProductsView picks = open(main, home.findViewById(R.id.main_blog_bar), SSProductsView.class).get();
		waitFor(() -> DataStore.currentSearch.loaded);
		// The picks brand, 106, has two sample products, 2007 and 2009.
		assertEquals(2, DataStore.currentSearch.results.size());
		assertEquals("Ashby", DataStore.currentSearch.results.get(0).getDisplayName());
	}
}
