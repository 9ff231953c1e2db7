/*
 * Tests the holiday gift screen that the home page's blog bar opens when
 * AppSettings.holidayEnabled is set. The screen has one action bar tab per gift list, and each tab
 * is a ProductsFragment whose grid loads the product ids held in HolidayShopping's static fields.
 * Because those fields are static, the test sets them before opening the screen and reopens it to
 * check a changed list.
 */
package com.sysavio.stylicious.shopping;

import android.app.ActionBar;
import android.content.Intent;
import android.widget.GridView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.HolidayShopping;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.adapters.ProductsFragment;
import com.sysavio.stylicious.globals.AppSettings;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HolidayShoppingTest extends ShoppingTestBase {

	/** Two products, the first with a Small image URL lacking "_small". */
	static final String ODD_IMAGES = "[{\"id\":1,\"image\":{\"sizes\":{\"Small\":{\"sizeName\":\"Small\",\"url\":\"http://x/1.jpg\"},"
			+ "\"Medium\":{\"url\":\"http://x/1m.jpg\"},\"Best\":{\"url\":\"http://x/1b.jpg\"}}}},{\"id\":2}]";

	/**
	 * Finds a tab's page by the tag a FragmentPagerAdapter gives the pages it adds:
	 * "android:switcher:", the container id and the position.
	 */
	static GridView grid(HolidayShopping shop, int tab) {
		ProductsFragment page = (ProductsFragment) shop.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + tab);
		return (GridView) page.getView().findViewById(R.id.resultsGrid_products);
	}

	@Test
	public void giftTabsShowTheRemoteConfigProducts() throws Exception {
		startMainScreen();
		AppSettings.holidayEnabled = true; // remote config: holiday on, and the gift lists
		HolidayShopping.himProductIds = "2009,2007";
		HolidayShopping.herProductIds = "2002";
		HolidayShopping shop = open(main, page(main, 0).getView().findViewById(R.id.main_blog_bar), HolidayShopping.class).get();
		ActionBar bar = shop.getActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("Gifts for Him", bar.getTabAt(0).getText());
		// himProductIds names two ids, so two products, 2009 and 2007, appear. After selection,
		// the her tab waits for its single product, 2002.
		waitFor(() -> grid(shop, 0).getAdapter().getCount() == 2);

		bar.selectTab(bar.getTabAt(1));
		// idle lets the tab change run so that the second page exists before its grid is polled.
		idle();
		waitFor(() -> grid(shop, 1).getAdapter().getCount() == 1);

		ProductsFragment her = (ProductsFragment) shop.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":1");
		// ODD_IMAGES holds two products, one whose Small URL lacks "_small" and one with no image
		// at all. Both join the grid: 1 + 2 = 3.
		her.onProductsLoaded(new JSONArray(ODD_IMAGES)); // one odd image entry drops nothing else
		assertEquals(3, grid(shop, 1).getAdapter().getCount());

		shadowOf(shop).clickMenuItem(android.R.id.home);
		Intent up = started(shop, MainScreenActivity.class);
		// Up returns to the main screen with FLAG_ACTIVITY_CLEAR_TOP, so the existing main screen
		// is brought back instead of a new one being stacked.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// An empty gift list: that tab searches with no product filter.
		HolidayShopping.herProductIds = new String("");
		HolidayShopping plain = open(main, page(main, 0).getView().findViewById(R.id.main_blog_bar), HolidayShopping.class).get();
		ProductsFragment all = (ProductsFragment) plain.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":1");
		// With no ids, the tab's sale_url argument is the bare search path carrying only the JSON
		// format parameter.
		assertEquals("action/apiSearch?format=json2", all.getArguments().getString("sale_url"));
	}
}
