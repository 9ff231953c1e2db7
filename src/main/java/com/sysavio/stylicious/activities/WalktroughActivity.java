/*
 * Runs a first-launch walkthrough: a four-page pager of image-and-title fragments with a dot
 * indicator, plus an underlined link that reads Skip or Finish. A boolean in this activity's
 * private preferences records that the walkthrough was dismissed. When that flag is set, onCreate
 * goes straight to the main screen and finishes without building any views. Tapping the link saves
 * the flag and then opens the main screen.
 */
package com.sysavio.stylicious.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.fragments.WalkthroughFragment;
import com.sysavio.stylicious.utils.BitmapUtils;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.viewpagerindicator.CirclePageIndicator;

public class WalktroughActivity extends FragmentActivity {
	
	private ViewPager viewPager;
	private TextView skipTextView;
	private CirclePageIndicator pageIndicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.WalktroughActivity");
		super.onCreate(savedInstanceState);
		
		// getPreferences uses a file private to this activity, so only this activity reads the
		// flag.
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		boolean shown = prefs.getBoolean("preferences_walktrough_shown", false);
		
		if (shown) {
			startActivity(new Intent(WalktroughActivity.this, MainScreenActivity.class));
			finish();
		} else {
			setContentView(R.layout.activity_walktrough);
			
			viewPager = (ViewPager) findViewById(R.id.walktrough_viewpager);
			skipTextView = (TextView) findViewById(R.id.walktrough_skip_textview);
			pageIndicator = (CirclePageIndicator) findViewById(R.id.walktrough_pager_indicator);
			
			WalktroughPagerAdapter pagerAdapter = new WalktroughPagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			// With four pages, a limit of 4 keeps every page fragment alive while swiping.
			viewPager.setOffscreenPageLimit(4);
			
			pageIndicator.setViewPager(viewPager);
	        pageIndicator.setRadius(BitmapUtils.dpToPx(WalktroughActivity.this, 5.0F));
	        pageIndicator.setPageColor(getResources().getColor(R.color.grey));
	        pageIndicator.setFillColor(getResources().getColor(R.color.red_title));
	        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

				@Override
				public void onPageSelected(int position) {
					// Position 3 is the last of the four pages, so the link reads Finish there and
					// Skip on every other page.
					if(position == 3) {
						skipTextView.setText("Finish");
						skipTextView.setTextColor(getResources().getColor(R.color.red_title));
					} else {
						skipTextView.setText("Skip");
						skipTextView.setTextColor(getResources().getColor(R.color.grey));
					}
					
				}

				@Override
				public void onPageScrollStateChanged(int state) { }
	        	
			});
	        
	        skipTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
	        skipTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
					editor.putBoolean("preferences_walktrough_shown", true);
					// commit writes to disk synchronously, so the flag is saved before the
					// activity finishes and the next launch skips the walkthrough.
					editor.commit();
					
					startActivity(new Intent(WalktroughActivity.this, MainScreenActivity.class));
					finish();
				}
			});
		}
	}
	
	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.WalktroughActivity");
		super.onStart();
	}
	
	
	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.WalktroughActivity");
		super.onResume();
	}
	
	
	/**
	 * An inner, non-static class, so its field initializers can call the outer activity's
	 * getResources. The titles are therefore resolved when the adapter is constructed.
	 */
	public class WalktroughPagerAdapter extends FragmentPagerAdapter {
		
		private final int[] imageIds = {R.drawable.walktrough_closet, R.drawable.walktrough_looks, R.drawable.walktrough_calendar, R.drawable.walktrough_shop};
		private final String[] titles = {getResources().getString(R.string.walkthrough_closet),
                getResources().getString(R.string.walkthrough_looks), getResources().getString(R.string.walkthrough_calendar),
                getResources().getString(R.string.walkthrough_shop)} ;

		public WalktroughPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The position indexes both arrays. getCount uses only imageIds, so the two arrays
			// must stay the same length.
			return WalkthroughFragment.newInstance(imageIds[position], titles[position]);
		}

		@Override
		public int getCount() {
			return imageIds.length;
		}
		
	}
	
	
	

}
