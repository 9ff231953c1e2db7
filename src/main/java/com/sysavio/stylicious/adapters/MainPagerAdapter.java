/*
 * Supplies the five main tabs of a ViewPager, giving each position a fragment, an icon and a
 * title. It also implements the viewpagerindicator icon interface so a tab indicator can draw the
 * icons. The page count is the length of tabIcons, so the pager asks only for positions 0 to 4.
 * calendarTime is fixed at construction and passed to every calendar fragment the adapter creates.
 * getFragmentAt finds an already attached page by rebuilding the tag format FragmentPagerAdapter
 * uses when it adds pages.
 */
package com.sysavio.stylicious.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sysavio.modman.R;
import com.sysavio.stylicious.fragments.CalendarFragment;
import com.sysavio.stylicious.fragments.MainFragment;
import com.sysavio.stylicious.fragments.OutfitListFragment;
import com.sysavio.stylicious.fragments.ShoppingContainerFragment;
import com.sysavio.stylicious.fragments.WardrobeFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private Context context;
    /**
     * Kept for getFragmentAt; it is the same manager handed to super, which is where
     * FragmentPagerAdapter adds its pages, so lookups only work against it.
     */
    private FragmentManager fragmentManager;
    private long calendarTime = 0;

    /**
     * The order matches the positions in getItem and getPageTitle, and the array length (5) is the
     * page count, so adding a tab means adding an icon here too.
     */
    private final int[] tabIcons = {
            R.drawable.ic_main_social,
            R.drawable.ic_main_closet,
            R.drawable.ic_main_outfit,
            R.drawable.ic_main_calendar,
            R.drawable.ic_main_shopping
    };

    /**
     * calendarTime is passed on to the calendar page.
     */
    public MainPagerAdapter(Context context, FragmentManager fm,long calendarTime) {
        super(fm);
        this.calendarTime = calendarTime;
        this.context = context;
        this.fragmentManager = fm;
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment is yet tagged for the position, so
     * each page is built once per manager and reused afterwards.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return MainFragment.newInstance("","");

            case 1:
                return WardrobeFragment.newInstance(false, false, false, false);

            case 2:
                return OutfitListFragment.newInstance(false, false, 0L);

            case 3:
                return CalendarFragment.newInstance(calendarTime);

            case 4:
                return ShoppingContainerFragment.newInstance("","");

            case 5:
                return CalendarFragment.newInstance(calendarTime);

            default:
                return WardrobeFragment.newInstance(false, false, false, false);

        }

    }

    /**
     * Indexes tabIcons directly, so any position of 5 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public int getIconResId(int position) {
        return tabIcons[position];
    }

    @Override
    public int getCount() {
        return tabIcons.length;
    }

    /**
     * Titles come from string resources through the constructor's context, and a position without
     * a case gives null.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.home);

            case 1:
                return context.getString(R.string.myCloset);

            case 2:
                return context.getString(R.string.myOutfits);

            case 3:
                return context.getString(R.string.calendar);

            case 4:
                return context.getString(R.string.shopping);

            case 5:
                return context.getString(R.string.myOutfits);

        }
        return null;
    }

    /**
     * For example, a pager with id 42 and position 3 gives the tag "android:switcher:42:3". The
     * result is null until the pager has created that page.
     */
    public Fragment getFragmentAt(ViewPager container, int position) {
        String name = makeFragmentTag(container.getId(), position);
        return fragmentManager.findFragmentByTag(name);
    }

    private static String makeFragmentTag(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }
}
