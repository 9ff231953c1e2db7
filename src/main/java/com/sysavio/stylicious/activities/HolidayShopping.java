/*
 * Shows two tabs of gift suggestions, one per entry in giftTitles, each page a ProductsFragment
 * loading a search URL. The ViewPager and the action bar tabs follow each other: swiping selects
 * the tab, and selecting a tab moves the pager. The static himProductIds and herProductIds feed
 * those URLs. They are read once, when the adapter is built in onCreate, so they must be set
 * before this activity is created.
 */
package com.sysavio.stylicious.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.sysavio.modman.R;
import com.sysavio.stylicious.adapters.ProductsFragment;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class shows holiday gift suggestions in tabs.
 */
public class HolidayShopping extends Activity implements ActionBar.TabListener {
	private ViewPager viewPager;
	private ProductPagerAdapter pagerAdapter;
	long pageId = 0;
    public static String himProductIds;
    public static String herProductIds;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.HolidayShopping");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_holiday_shopping);

		// Create an adapter for scrolling between tab
		pagerAdapter = this.new ProductPagerAdapter(this, getFragmentManager(),pageId);

		// Set up the ViewPager with the sections adapter.
		viewPager = (ViewPager) findViewById(R.id.container);
		viewPager.setAdapter(pagerAdapter);

		// action bar
		final ActionBar actionBar = getActionBar();

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		getActionBar().setDisplayShowTitleEnabled(true);
		// Shows the Up arrow, which onOptionsItemSelected handles as android.R.id.home.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Holiday Shopping");
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// Add a tab for each page, specifying the tab's text and TabListener
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			// Tab i gets the title of page i, so tab and page positions match.
			actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
		}

	}


	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean done = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button goes back to the main screen
			Intent intent = new Intent(this, MainScreenActivity.class);
			// CLEAR_TOP reuses an existing MainScreenActivity in the task and closes the
			// activities above it, this one included.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			return true;
		default:
			done = false;
			break;
		}
		if (!done) {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	// This adapter will act for sliding between fragments
	public class ProductPagerAdapter extends FragmentPagerAdapter {
		private Context context;
		private FragmentManager fragmentManager;
		private long revision =0;
		/**
		 * The array order sets the pages, 0 for him and 1 for her; getCount and getPageTitle both
		 * follow it.
		 */
		private int[] giftTitles = new int[] { R.string.giftsHim, R.string.giftsHer };
		/**
		 * Built as the adapter is constructed, through the outer buildProductQuery. E.g.
		 * himProductIds "12,34" gives "action/apiSearch?format=json2&prodid=12&prodid=34", and
		 * null gives just "action/apiSearch?format=json2".
		 */
		private final String[] productUrls = new String[] { "action/apiSearch?format=json2" + buildProductQuery(himProductIds),"action/apiSearch?format=json2"+buildProductQuery(herProductIds) };

		
		@Override
		public CharSequence getPageTitle(int position) {
			return  context.getResources().getString(giftTitles[position]);
		}

		public ProductPagerAdapter(Context context, FragmentManager fm, long revision) {
			super(fm);
			this.revision = revision;
			this.context = context;
			this.fragmentManager = fm;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it has no fragment for the position yet.
			// Each call makes a new ProductsFragment with the tab title and URL.
			return ProductsFragment.newInstance(context.getResources().getString(giftTitles[position]),this.productUrls[position]);
		}
		
		@Override
		public int getCount() {

			return giftTitles.length;
		}

	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Change the current pane of the view pager when a tab is selected

		viewPager.setCurrentItem(tab.getPosition());
	}


	/**
	 * Nothing to do when a tab is left or tapped again; ActionBar.TabListener requires both
	 * methods.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

    /**
     * Turns each comma-separated id into "&prodid=<id>", in order. Null or "" gives "", so the URL
     * carries no product filter.
     */
    private String buildProductQuery(String productIds) {
        String additionalParams = "";
        ArrayList<String> itemList = new ArrayList<String>();
        if (productIds != null && !productIds.equals("")) {
            // split drops trailing empty strings, so "12," adds one id. Spaces are kept, so "12,
            // 34" adds "&prodid= 34".
            itemList = new ArrayList<String>(Arrays.asList(productIds.split(",")));
            for(String current : itemList) {
                additionalParams = additionalParams + "&prodid=" + current;
            }
        }
        return additionalParams;
    }
    

	@Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.HolidayShopping");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.HolidayShopping");
        super.onStart();
    }

}
