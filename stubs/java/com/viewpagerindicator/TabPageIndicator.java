// Stand-in for ViewPagerIndicator's TabPageIndicator (the library is not served here): a row of
// tabs, one per page of the ViewPager, titled by the adapter's getPageTitle and with the icon of an
// IconPagerAdapter above the title. Tapping a tab selects its page, whose title turns red; the pager's
// page events go on to the listener given to setOnPageChangeListener.
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout);
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		PagerAdapter adapter = viewPager.getAdapter();
		tabLayout.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			int pad = (int) (4 * getResources().getDisplayMetrics().density);
			tab.setPadding(pad, 0, pad, 0);
			tab.setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}}, new int[] {0xFFC62828, Color.BLACK}));
			if (adapter instanceof IconPagerAdapter) {
				tab.setCompoundDrawablesWithIntrinsicBounds(0, ((IconPagerAdapter) adapter).getIconResId(i), 0, 0);
			}
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabLayout.addView(tab);
		}
		onPageSelected(viewPager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == position);
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
