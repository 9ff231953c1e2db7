/*
 * Robolectric tests of product browsing from the shopping tab and the home page, run against the
 * loopback product API that ShoppingTestBase starts with its nine sample products. A tapped tile
 * or banner fills DataStore.currentSearch, the shared static search that SSProductsView and the
 * filter screens read and write. Each test polls the search's results and its loaded and verified
 * flags with waitFor while background fetches finish. Batch sizes are lowered through
 * AppSettings.productBatchSize to force paging, and the base class sets the size back to 30 after
 * each test.
 */
package com.sysavio.stylicious.shopping;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.shopstyle.HistogramValueSelector;
import com.sysavio.stylicious.activities.shopstyle.SSItemFilterActivity;
import com.sysavio.stylicious.activities.shopstyle.SSItemView;
import com.sysavio.stylicious.activities.shopstyle.SSProductsView;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.product.model.Product;
import com.sysavio.stylicious.product.model.SearchFilters;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends ShoppingTestBase {

	/**
	 * Lists the ids of the current results in the order the app holds them, so an assertion checks
	 * both membership and sort order.
	 */
	static List<String> ids(SearchFilters search) {
		List<String> ids = new ArrayList<String>();
		for (Product p : search.results) ids.add(String.valueOf(p.id));
		return ids;
	}

	/** The first category tile (long sleeve shirts) of the shopping tab's Tops row, after a look at the Wish list tab. */
	ActivityController<SSProductsView> openShirts() throws Exception {
		// Tab 4 is the shopping tab. Going to the Wish list page and back to Categories before the
		// tap means the tile is found on a categories page that has been shown a second time.
		openTab(startMainScreen(), 4);
		main.findViewById(R.id.wish_list_text_view_shopping_container).performClick();
		main.findViewById(R.id.categories_text_view_shopping_container).performClick();
		idle();
		LinearLayout tops = (LinearLayout) main.findViewById(R.id.shopping_tops_layout);
		// open clicks the tile, lets the looper run, and starts the product grid from the intent
		// the click produced.
		return open(main, tops.getChildAt(0), SSProductsView.class);
	}

	@Test
	public void categoryTileSearchesPagesAndSorts() throws Exception {
		AppSettings.productBatchSize = 6; // batches of six: the eight shirts take two
		ActivityController<SSProductsView> grid = openShirts();
		final SearchFilters search = DataStore.currentSearch;
		assertEquals("mens-longsleeve-shirts", search.category);
		// With six per batch, the eight long-sleeve shirts arrive as 6 then 2. Only the first
		// batch is awaited before the focus change asks for the rest.
		waitFor(() -> search.results.size() >= 6);
		grid.windowFocusChanged(true); // the progress dialog has closed: the grid shows the batch and asks for the next
		waitFor(() -> search.loaded);
		assertEquals(Arrays.asList("2001", "2002", "2003", "2004", "2005", "2006", "2007", "2008"), ids(search));

		((Spinner) grid.get().findViewById(R.id.ssProductsSortSpinner)).setSelection(2); // price, low to high
		// A new sort starts over from the first batch, so the results shrink back to six. Ranking
		// each shirt by its sale price where it has one, else its list price, gives 44, 45, 49,
		// 60, 63, 65 for 2006, 2003, 2004, 2001, 2002, 2007.
		waitFor(() -> search.results.size() == 6);
		assertEquals(Arrays.asList("2006", "2003", "2004", "2001", "2002", "2007"), ids(search));
	}

	@Test
	public void outerwearTileNamesItsCategory() throws Exception {
		openTab(startMainScreen(), 4);
		LinearLayout outerwear = (LinearLayout) main.findViewById(R.id.shopping_outwear_layout);
		// Child 4 of the outerwear row is the athletic jackets tile, and the grid's heading shows
		// the category's display name rather than its id.
		SSProductsView grid = open(main, outerwear.getChildAt(4), SSProductsView.class).get();
		assertEquals("mens-athletic-jackets", DataStore.currentSearch.category);
		assertEquals("Athletic jackets", ((TextView) grid.findViewById(R.id.descriptionCat)).getText().toString());
	}

	@Test
	public void filterScreenNarrowsBySaleBrandAndPrice() throws Exception {
		AppSettings.currencySymbol = "£";
		// Clears the static priceLabels through reflection before the filter screen opens, so the
		// labels it shows are built after the switch to the pound symbol; entry 1 of the from
		// spinner then reads £10.
		Field labels = SearchFilters.class.getDeclaredField("priceLabels");
		labels.setAccessible(true);
		labels.set(null, null);
		ActivityController<SSProductsView> grid = openShirts();
		final SearchFilters search = DataStore.currentSearch;
		waitFor(() -> search.loaded);
		SSItemFilterActivity filter = open(grid.get(), grid.get().findViewById(R.id.ssProductsFilter), SSItemFilterActivity.class).get();
		assertEquals("£10", ((Spinner) filter.findViewById(R.id.ssFilterPriceFrom)).getAdapter().getItem(1));

		for (int round = 0; round < 2; round++) { // the brand picked in the first round shows checked in the second
			ActivityController<HistogramValueSelector> brands = open(filter, filter.findViewById(R.id.ssFilterBrand), HistogramValueSelector.class);
			final ListView list = (ListView) brands.get().findViewById(R.id.histogramList);
			// The selector is given window focus again on every poll until its brand list has
			// rows.
			waitFor(() -> { brands.windowFocusChanged(true); return list.getCount() > 0; });
			int marlowe = -1;
			// Finds the row by its label, brand name plus product count; brand 104 has two shirts,
			// 2002 and 2008. If no row matches, marlowe stays -1 and the checks below fail.
			for (int i = 0; i < list.getCount(); i++) if (list.getItemAtPosition(i).equals("Marlowe(2)")) marlowe = i;
			// Only round 0 clicks the row. Round 1 reopens the selector and checks that the row is
			// still checked, which shows the choice was carried back to the filter screen.
			if (round == 0) list.performItemClick(list.getAdapter().getView(marlowe, null, list), marlowe, 0);
			assertTrue(list.isItemChecked(marlowe));
			brands.get().findViewById(R.id.histogramOK).performClick();
		}
		filter.onWindowFocusChanged(true);
		assertEquals("Marlowe", ((TextView) filter.findViewById(R.id.ssFilterBrand)).getText().toString());
		assertTrue(filter.findViewById(R.id.ssFilterSale).isClickable());
		((ToggleButton) filter.findViewById(R.id.ssFilterSale)).setChecked(true);
		filter.findViewById(R.id.ssFilterOK).performClick();
		// OK closes the filter screen and marks the shared search as verified; the grid is then
		// given focus to run the narrowed search.
		assertTrue(filter.isFinishing() && search.verified);

		grid.windowFocusChanged(true);
		waitFor(() -> search.loaded && search.results.size() > 0);
		assertEquals(Arrays.asList("2002"), ids(search)); // Marlowe's shirt on sale, the silk one is not
	}

	@Test
	public void todaysSalesFollowTheChosenCountry() throws Exception {
		AppSettings.productBatchSize = 2; // batches of two
		startMainScreen();
		ActivityController<SSProductsView> sales = open(main, page(main, 0).getView().findViewById(R.id.main_today_sales_image), SSProductsView.class);
		final GridView grid = (GridView) sales.get().findViewById(R.id.resultsGrid_products);
		// At two per batch, the first load shows two of the four products with a sale price: 2002,
		// 2004, 2006 and 2009.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// The sale feed offers no sort choice, so the spinner is hidden.
		assertEquals(View.INVISIBLE, sales.get().findViewById(R.id.ssProductsSortSpinner).getVisibility());
		// A product opened and Back: the next batch still comes from the sale feed.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ssProductViewInclude).performClick();
		started(sales.get(), SSItemView.class);
		// Leaving for the product screen and coming back takes the grid through pause, stop,
		// restart and resume. loadMore afterwards must still ask the sale feed, which the count of
		// four and the sale-below-list check confirm.
		sales.pause().stop().restart().resume();
		sales.get().loadMore();
		waitFor(() -> grid.getAdapter().getCount() == 4); // the four products on sale
		for (Product p : DataStore.currentSearch.results) assertTrue(p.salePrice < p.originalPrice);
		// A batch size of 30 lets the country switch fetch that whole feed in one load.
		AppSettings.productBatchSize = 30;

		shadowOf(sales.get()).clickMenuItem(R.id.gbMenu);
		assertEquals("United Kingdom", ((TextView) sales.get().findViewById(R.id.descriptionCat)).getText().toString());
		waitFor(() -> DataStore.currentSearch.pageNumber == 4); // the switch's load comes in under its progress dialog
		assertEquals(4, grid.getAdapter().getCount()); // that country's feed alone
		sales.windowFocusChanged(true);
		assertEquals("en_gb", AppSettings.feedCountryCode);

		sales.get().onProductsLoaded(new JSONArray(HolidayShoppingTest.ODD_IMAGES)); // one odd image entry drops nothing else
		// The two parsed products are appended to the four already shown, giving 6.
		assertEquals(6, grid.getAdapter().getCount());
	}
}
