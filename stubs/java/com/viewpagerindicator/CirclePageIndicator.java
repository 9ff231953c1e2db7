// Stand-in for ViewPagerIndicator's CirclePageIndicator (the library is not served here): a circle
// per page of the ViewPager in the page colour, the current page's filled with the fill colour. The
// pager's page events go on to the listener given to setOnPageChangeListener.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one circle per pager page, the selected one filled, and passes page events on. Unlike the
 * library, it ignores XML attributes, and its radius defaults to 3 px, not 3 dp.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius = 3;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		requestLayout();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		requestLayout();
	}

	public void setPageColor(int pageColor) {
		pagePaint.setColor(pageColor);
		invalidate();
	}

	public void setFillColor(int fillColor) {
		fillPaint.setColor(fillColor);
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = viewPager == null ? 0 : viewPager.getAdapter().getCount();
		setMeasuredDimension(resolveSize((int) (radius * 3 * count) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize((int) (radius * 2) + 1 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	// Circles are 3 radii apart, centred in the view.
	@Override
	protected void onDraw(Canvas canvas) {
		if (viewPager == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		float left = (getWidth() - radius * (3 * count - 1)) / 2 + radius;
		float top = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * 3 * radius, top, radius, i == currentPage ? fillPaint : pagePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Unlike the library, which slides the filled circle with the scroll offset unless snap is
		// set, this only passes the event on; the fill jumps in onPageSelected.
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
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
