/*
 * A Robolectric test of the main screen's five tabs. It checks their titles and page fragment
 * classes, that remote config defaults fill two static shop lists, and the DataStore flags set by
 * moving to the shopping and closet tabs.
 */
package com.sysavio.stylicious.shell;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.AppTestBase;
import com.sysavio.stylicious.activities.HolidayShopping;
import com.sysavio.stylicious.fragments.CalendarFragment;
import com.sysavio.stylicious.fragments.MainFragment;
import com.sysavio.stylicious.fragments.OutfitListFragment;
import com.sysavio.stylicious.fragments.ShoppingContainerFragment;
import com.sysavio.stylicious.fragments.WardrobeFragment;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.product.model.SearchFilters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

	@Test
	public void fiveTabsAndTheirPageEvents() {
		// Both statics are nulled first, so the non-empty checks below show startMainScreen filled
		// them, not an earlier test.
		SearchFilters.extraFilter = HolidayShopping.himProductIds = null;
		startMainScreen();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The tab strip's first child holds one TextView per tab, in page order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_pager_indicator_main_view)).getChildAt(0);
		String[] titles = {"Home", "My Closet", "Lookbook", "Calendar", "Shopping"};
		Class<?>[] pages = {MainFragment.class, WardrobeFragment.class, OutfitListFragment.class, CalendarFragment.class, ShoppingContainerFragment.class};
		assertEquals(5, tabs.getChildCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
			// page(main, i) is checked against the fragment class expected at position i.
			assertTrue(pages[i].isInstance(page(main, i)));
		}

		// Remote config defaults reach the shop.
		assertFalse(SearchFilters.extraFilter.isEmpty());
		assertFalse(HolidayShopping.himProductIds.isEmpty());

		// Opening the shopping tab (index 4) turns customMode on.
		openTab(main, 4);
		assertEquals(4, pager.getCurrentItem());
		assertTrue(DataStore.customMode);
		// mainFilter is nulled so opening the closet tab must set it afresh, while customMode goes
		// back off.
		DataStore.mainFilter = null;
		openTab(main, 1);
		assertFalse(DataStore.customMode);
		assertNotNull(DataStore.mainFilter);
	}
}
