// Stand-in for the QuickReturn library's QuickReturnScrollListener (the library is not served
// here): slides the footer out below the list while the list scrolls, and back in when the list is
// idle if setSlideInWhenIdle(true). FOOTER is the only mode, so the header arguments are unused.
package com.quickreturn.library.view.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.quickreturn.library.view.types.QuickReturnMode;

public class QuickReturnScrollListener implements AbsListView.OnScrollListener {

	private final View footer;
	private final int footerHeight;
	private boolean slideInWhenIdle;

	public QuickReturnScrollListener(QuickReturnMode mode, View header, int headerHeight, View footer, int footerHeight) {
		this.footer = footer;
		this.footerHeight = footerHeight;
	}

	public void setSlideInWhenIdle(boolean slideInWhenIdle) {
		this.slideInWhenIdle = slideInWhenIdle;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			footer.animate().translationY(footerHeight);
		} else if (slideInWhenIdle) {
			footer.animate().translationY(0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
