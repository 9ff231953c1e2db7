/*
 * Feeds a three-page ViewPager of shopping screens: a categories page, a wish list shown through
 * the wardrobe fragment, and sale bookmarks. getFragmentAt finds an attached page by rebuilding
 * the tag that FragmentPagerAdapter gives it.
 */
package com.sysavio.stylicious.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sysavio.stylicious.fragments.SaleBookmarksFragment;
import com.sysavio.stylicious.fragments.ShoppingFragment;
import com.sysavio.stylicious.fragments.WardrobeFragment;

import java.util.Locale;

public class SalePagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    public SalePagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 2 falls back to a new categories page.
        switch (position) {
            case 0: return ShoppingFragment.newInstance();

            case 1: return WardrobeFragment.newInstance(false, false, false, true);

            case 2: return SaleBookmarksFragment.newInstance();

        }
        return ShoppingFragment.newInstance();
    }

    @Override
    public int getCount() {
        // Show 3 total pages.
        return 3;
    }

    /**
     * The titles are fixed strings upper-cased with the default locale, e.g. "Wish List" becomes
     * "WISH LIST".
     */
    @Override
    public CharSequence getPageTitle(int position) {
        Locale l = Locale.getDefault();
        switch (position) {
            case 0:
                return "Categories".toUpperCase(l);
            case 1:
                return "Wish List".toUpperCase(l);
            case 2:
                return "Sale Bookmarks".toUpperCase(l);
        }
        return null;
    }

    /**
     * Returns null until the pager has created the page at that position.
     */
    public Fragment getFragmentAt(ViewPager container, int position) {
        String name = makeFragmentTag(container.getId(), position);
        return fragmentManager.findFragmentByTag(name);
    }

    private static String makeFragmentTag(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }
}
