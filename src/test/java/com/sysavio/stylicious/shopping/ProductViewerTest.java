/*
 * Tests SSItemView, the single-product screen. Most tests reach it from the first tops tile's grid
 * and then step to product 2002 with Next. The tests cover adding to the wish bag, which saves an
 * item with its image and thumbnail, writes a database row and logs a tracker event. They also
 * cover buying, sharing, the details page, and the similar and one-brand searches, which rewrite
 * DataStore.currentSearch. Other tests reach the screen from the sales grid or check how a wish
 * shows in the look editor, and one times the share click against a slow local socket.
 */
package com.sysavio.stylicious.shopping;

import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.OutfitEditorActivityNew;
import com.sysavio.stylicious.activities.WebViewActivity;
import com.sysavio.stylicious.activities.shopstyle.SSItemDetails;
import com.sysavio.stylicious.activities.shopstyle.SSItemView;
import com.sysavio.stylicious.activities.shopstyle.SSProductsView;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.product.model.Product;
import com.sysavio.stylicious.product.model.SearchFilters;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductViewerTest extends ShoppingTestBase {

	/** The shopping tab's first Tops tile, then its second product (the Marlowe poplin shirt, on sale). */
	ActivityController<SSItemView> openPoplinShirt() throws Exception {
		openTab(startMainScreen(), 4);
		// open taps the tile and builds the grid from the intent that the tap started.
		ActivityController<SSProductsView> grid = open(main, ((ViewGroup) main.findViewById(R.id.shopping_tops_layout)).getChildAt(0), SSProductsView.class);
		waitFor(() -> DataStore.currentSearch.loaded);
		grid.windowFocusChanged(true);
		GridView cells = (GridView) grid.get().findViewById(R.id.resultsGrid_products);
		// At least two cells must be laid out: cell 0 is opened, and Next then moves to the second
		// result.
		waitFor(() -> cells.getChildCount() > 1);
		ActivityController<SSItemView> item = open(grid.get(), cells.getChildAt(0), SSItemView.class);
		item.get().findViewById(R.id.ssItemViewMenuNext).performClick();
		return item;
	}

	static String title(SSItemView view) {
		return ((TextView) view.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void flipAddToWishBagBuyAndShare() throws Exception {
		SSItemView view = openPoplinShirt().get();
		// The title shows the sale price of 63 rather than the list price of 90, followed by the
		// brand.
		assertEquals("($63) Marlowe", title(view));
		assertEquals(0, view.findViewById(R.id.redone).getVisibility()); // the sale badge

		view.findViewById(R.id.btnAddWishBag1).performClick();
		// The wish-bag add completes asynchronously, so the test polls until the item appears
		// among the custom tops.
		waitFor(() -> DataStore.customTops.size() == 1);
		Item wish = DataStore.customTops.get(0);
		assertEquals(1, wish.wish);
		assertEquals(6, wish.category); // "Shirts" of the tops categories
		assertEquals("Poplin Shirt", wish.tags);
		// The photo and its thumbnail land in the images and thumbnails directories; the thumbnail
		// name inserts _thumbnail before .jpg.
		assertTrue(new File(AppSettings.imagesDir, wish.photo).length() > 0);
		assertTrue(new File(AppSettings.thumbnailsDir, wish.photo.replace(".jpg", "_thumbnail.jpg")).length() > 0);
		Cursor row = DataStore.database.rawQuery("SELECT wish, type FROM ITEM WHERE id = ?", new String[] {"" + wish.id});
		// The row is read straight from SQLite: wish is 1 and type is 1.
		assertTrue(row.moveToFirst() && row.getInt(0) == 1 && row.getInt(1) == 1);
		String hit = ""; // the wish-bag event, labelled with the screen the product came from
		// Keeps the last Tracker message that mentions the wish-bag click, and the assertion
		// prints it on failure.
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Tracker")) if (log.msg.contains("WishBag Add click")) hit = log.msg;
		assertTrue(hit, hit.contains("&el=Shopping"));

		view.findViewById(R.id.btnBuy).performClick();
		// The buy link is the product API's /buy path for id 2002, handed to the web screen in
		// extra_webview_url.
		assertEquals("http://127.0.0.1:" + server.port() + "/buy/2002", started(view, WebViewActivity.class).getStringExtra("extra_webview_url"));

		shadowOf(view).clickMenuItem(R.id.ssItemMenuShare);
		// Sharing writes the product image to mallcache.jpg, and the product's clickUrl then
		// points at a short link under /s/ on the same server.
		waitFor(() -> new File(AppSettings.imagesDir, "mallcache.jpg").length() > 0);
		assertTrue(DataStore.currentSearch.results.get(1).clickUrl.startsWith("http://127.0.0.1:" + server.port() + "/s/"));
	}

	@Test
	public void detailsSimilarAndOneBrandKeepTheProductsFields() throws Exception {
		ActivityController<SSItemView> item = openPoplinShirt();
		shadowOf(item.get()).clickMenuItem(R.id.ssItemMenuInfo);
		next(item.get(), SSItemDetails.class);
		// Index 1 is the poplin shirt. Its description is the sample catalogue's name plus " for
		// men.", and its retailer id is 2.
		Product shown = DataStore.currentSearch.results.get(1);
		assertEquals("Poplin Shirt for men.", shown.getDescription()); // the description the details page prints
		assertEquals("Corner Haberdashery", shown.getRetailerName()); // the retailer

		shadowOf(item.get()).clickMenuItem(R.id.ssItemMenuSimilar);
		SearchFilters search = DataStore.currentSearch;
		// Similar closes the product screen and leaves a verified search for the grid to run.
		assertTrue(item.get().isFinishing() && search.verified);
		assertTrue(search.query, search.query.contains("White"));

		// Clearing both fields shows that the one-brand search sets them itself rather than
		// inheriting them from the similar search.
		search.verified = false;
		search.query = null;
		// Rebuilds the product screen from the closed one's intent, and Next moves to index 1
		// again.
		ActivityController<SSItemView> again = Robolectric.buildActivity(SSItemView.class, item.get().getIntent()).setup();
		again.get().findViewById(R.id.ssItemViewMenuNext).performClick();
		shadowOf(again.get()).clickMenuItem(R.id.ssItemMenuOneBrand);
		assertTrue(search.verified && search.useBrandId);
		// 104 is the poplin shirt's brand id in the sample products.
		assertEquals(104, search.brandId);
		assertEquals("Marlowe", search.brandName);
	}

	@Test
	public void shareLeavesTheScreenFreeWhileTheLinkShortens() throws Exception {
		SSItemView view = openPoplinShirt().get();
		// Port 0 lets the OS pick a free port. api.host is pointed at it, so the share's
		// shortening request reaches this socket; the base class clears the property after the
		// test.
		try (ServerSocket shortener = new ServerSocket(0)) { // a shortener that takes 1.5 s to fail
			System.setProperty("api.host", "127.0.0.1:" + shortener.getLocalPort());
			new Thread(() -> {
				// Each connection has its request read, then waits 1.5 s before an empty 503
				// reply. Closing the server socket at the end of the try makes accept throw, which
				// ends the thread.
				while (true) try (Socket s = shortener.accept()) {
					s.getInputStream().read(new byte[8192]);
					Thread.sleep(1500);
					s.getOutputStream().write("HTTP/1.1 503 Busy\r\nContent-Length: 0\r\n\r\n".getBytes());
				} catch (Exception e) { return; }
			}).start();
			long start = System.currentTimeMillis();
			shadowOf(view).clickMenuItem(R.id.ssItemMenuShare);
			// The click must return within a second, before the 1.5 s reply, so the shortening
			// cannot be running on the calling thread.
			assertTrue(System.currentTimeMillis() - start < 1000);
			// The image is still written even though the shortener answers 503.
			waitFor(() -> new File(AppSettings.imagesDir, "mallcache.jpg").length() > 0);
		}
	}

	@Test
	public void wishBagCodesAccessoriesByTheCategoryInTheirLink() throws Exception {
		startMainScreen();
		ActivityController<SSProductsView> sales = open(main, page(main, 0).getView().findViewById(R.id.main_today_sales_image), SSProductsView.class);
		GridView grid = (GridView) sales.get().findViewById(R.id.resultsGrid_products);
		// Four on-sale products fill the first batch, so the two products appended below take
		// positions 4 and 5.
		waitFor(() -> grid.getAdapter().getCount() == 4);
		// Both added products share an image URL on the loopback server so the wish-bag download
		// succeeds; only the id and the clickUrl differ.
		String image = "{\"image\":{\"sizes\":{\"Small\":{\"sizeName\":\"Small\",\"url\":\"http://127.0.0.1:" + server.port() + "/img/2002_small.jpg\"}}},\"id\":";
		sales.get().onProductsLoaded(new JSONArray("[" + image + "1,\"clickUrl\":\"http://shop/scarves?id=1\"}," + image + "2,\"clickUrl\":\"http://shop/necklaces/2\"}]"));
		// Position 4 is product 1, whose link path names scarves; Next then moves to product 2,
		// whose link names necklaces.
		grid.getAdapter().getView(4, null, grid).findViewById(R.id.ssProductViewInclude).performClick();
		SSItemView view = Robolectric.buildActivity(SSItemView.class, started(sales.get(), SSItemView.class)).setup().get();
		view.findViewById(R.id.btnAddWishBag1).performClick();
		waitFor(() -> DataStore.customAccessories.size() == 1);
		view.findViewById(R.id.ssItemViewMenuNext).performClick();
		view.findViewById(R.id.btnAddWishBag1).performClick();
		waitFor(() -> DataStore.customAccessories.size() == 2);
		// The scarf was added first yet sits at index 1, with the necklace at index 0.
		assertEquals(12, DataStore.customAccessories.get(1).category); // scarves
		assertEquals(16, DataStore.customAccessories.get(0).category); // necklaces
	}

	@Test
	public void wishAddedWhileTheClosetShowsWinterReachesTheLookEditor() throws Exception {
		SSItemView view = openPoplinShirt().get();
		// The wish page was shown (its own filter is set), and the closet shows Winter only.
		main.findViewById(R.id.wish_list_text_view_shopping_container).performClick();
		main.findViewById(R.id.categories_text_view_shopping_container).performClick();
		((Spinner) openTab(main, 1).getView().findViewById(R.id.itemSeason)).setSelection(4);
		// idle lets the Winter selection take effect in the closet before the shopping tab is
		// shown again.
		idle();
		openTab(main, 4);
		view.findViewById(R.id.btnAddWishBag1).performClick();
		// The new wish top must still reach the editor even though the closet is filtered to
		// Winter.
		waitFor(() -> DataStore.customTops.size() == 1);
		// The look editor's wish tops keep to the wish page's filter.
		openTab(main, 2).getView().findViewById(R.id.addOutfit).performClick();
		OutfitEditorActivityNew editor = next(main, OutfitEditorActivityNew.class);
		((Spinner) editor.findViewById(R.id.closet_wish_spinner)).setSelection(1);
		idle();
		// Selection 1 of the editor's closet/wish spinner lists the wish tops, of which there is
		// exactly one, the poplin shirt.
		assertEquals(1, ((Gallery) editor.findViewById(R.id.outfiteditor_tops_listview)).getAdapter().getCount());
	}
}
