/*
 * Hosts three pages (categories, wish list and sale bookmarks) in a ViewPager supplied by
 * SalePagerAdapter, with three text tabs above it. Tapping a tab moves the pager to the page index
 * stored in that tab's tag. Selecting a page, by swipe, tab or selectTab, recolours the tabs so
 * only the active one is red, sets the analytics screen name and sends a screen view. Selecting
 * the wish-list page also asks the WardrobeFragment on it to refresh its items.
 */
package com.sysavio.stylicious.fragments;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.adapters.SalePagerAdapter;
import com.sysavio.stylicious.model.DataStore;

public class ShoppingContainerFragment extends Fragment {

    SalePagerAdapter pagerAdapter;

    ViewPager viewPager;

    TextView categoriesTab;
    TextView wishListTab;
    TextView bookmarksTab;

    public static ShoppingContainerFragment newInstance(String param1, String param2) {
        ShoppingContainerFragment fragment = new ShoppingContainerFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each tab's tag must be a numeric string; for example, tag "2" moves to page 2. A tag that is
     * not a number makes Integer.valueOf throw NumberFormatException.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer index = Integer.valueOf((String) v.getTag());
            viewPager.setCurrentItem(index);
        }
    };

    public ShoppingContainerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shopping_container, container, false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager  = (ViewPager) view.findViewById(R.id.shopping_pager);
        categoriesTab = (TextView) view.findViewById(R.id.categories_text_view_shopping_container);
        wishListTab = (TextView) view.findViewById(R.id.wish_list_text_view_shopping_container);
        bookmarksTab = (TextView) view.findViewById(R.id.sale_bookmark_text_view_shopping_container);


        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        pagerAdapter = new SalePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        Log.e("", "current fragment = " + viewPager.getCurrentItem());

        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                com.google.android.gms.analytics.Tracker mTracker = ((Application) getActivity().getApplication()).getTracker();

                // Positions 0, 1 and 2 match the categories, wish list and bookmarks tabs. Each
                // case paints the selected tab red_title and the other two black.
                switch (position) {
                    case 0: {
                        categoriesTab.setTextColor(getResources().getColor(R.color.red_title));
                        wishListTab.setTextColor(Color.BLACK);
                        bookmarksTab.setTextColor(Color.BLACK);
                        mTracker.setScreenName("Shopping");
                        break;
                    }
                    case 1: {
                        categoriesTab.setTextColor(Color.BLACK);
                        wishListTab.setTextColor(getResources().getColor(R.color.red_title));
                        bookmarksTab.setTextColor(Color.BLACK);
                        // Only the wish-list page is refreshed on selection. At this point
                        // getCurrentItem() already returns 1, so refreshPageFragment finds that
                        // page.
                        refreshPageFragment();
                        mTracker.setScreenName("Wish list");
                        break;
                    }
                    case 2: {
                        categoriesTab.setTextColor(Color.BLACK);
                        wishListTab.setTextColor(Color.BLACK);
                        bookmarksTab.setTextColor(getResources().getColor(R.color.red_title));
                        mTracker.setScreenName("Sale bookmarks");
                        break;
                    }
                }
                //this is used tracking records and metrics
                mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // One listener serves all three tabs and tells them apart by their tags.
        categoriesTab.setOnClickListener(tabClickListener);
        wishListTab.setOnClickListener(tabClickListener);
        bookmarksTab.setOnClickListener(tabClickListener);
    }

    public void refreshPageFragment() {
        // Looks up the fragment for the page currently shown. It acts only when that fragment is a
        // WardrobeFragment, and it sets DataStore.customMode before refreshItems runs.
        Fragment fragment = pagerAdapter.getFragmentAt(viewPager, viewPager.getCurrentItem());
        if (fragment instanceof WardrobeFragment) {
            DataStore.customMode = true;
            WardrobeFragment wardrobeFragment = (WardrobeFragment) fragment;
            wardrobeFragment.refreshItems();
        }
    }

    public void selectTab(int tabPosition) {
        // Goes through the same page-change listener as a swipe, so tab colours and tracking
        // follow.
        viewPager.setCurrentItem(tabPosition);
    }

}
