package com.sysavio.stylicious.shell;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.HolidayShopping;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.adapters.MainPagerAdapter;
import com.sysavio.stylicious.fragments.CalendarFragment;
import com.sysavio.stylicious.fragments.MainFragment;
import com.sysavio.stylicious.fragments.OutfitListFragment;
import com.sysavio.stylicious.fragments.ShoppingContainerFragment;
import com.sysavio.stylicious.fragments.WardrobeFragment;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.product.model.SearchFilters;
import com.sysavio.stylicious.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ShellTestBase {

	@Test
	public void fiveTabsAndTheirPageEvents() {
		SearchFilters.extraFilter = HolidayShopping.himProductIds = null;
		MainScreenActivity main = startMainScreen().get();
		idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_pager_indicator_main_view)).getChildAt(0);
		String[] titles = {"Home", "My Closet", "Lookbook", "Calendar", "Shopping"};
		Class<?>[] pages = {MainFragment.class, WardrobeFragment.class, OutfitListFragment.class, CalendarFragment.class, ShoppingContainerFragment.class};
		assertEquals(5, tabs.getChildCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
			assertTrue(pages[i].isInstance(adapter.getFragmentAt(pager, i)));
		}

		// Remote config defaults reach the shop; the screen size reaches the outfit canvas.
		assertFalse(SearchFilters.extraFilter.isEmpty());
		assertFalse(HolidayShopping.himProductIds.isEmpty());
		assertNotNull(BitmapUtils.createEmptyBitmap());

		tabs.getChildAt(4).performClick();
		idle();
		assertEquals(4, pager.getCurrentItem());
		assertTrue(DataStore.customMode);
		DataStore.mainFilter = null;
		tabs.getChildAt(1).performClick();
		idle();
		assertFalse(DataStore.customMode);
		assertNotNull(DataStore.mainFilter);
	}
}
