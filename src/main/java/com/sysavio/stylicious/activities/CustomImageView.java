/*
 * Measures itself by comparing the drawable's width-to-height ratio with the offered
 * width-to-height ratio and filling whichever side limits it.
 */
package com.sysavio.stylicious.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that sizes itself to fit the available space
 * while keeping the aspect ratio of its drawable.
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context) {
		super(context);
		
	}
	
	public CustomImageView(Context context, AttributeSet attributeSet) {
		super(context,attributeSet);
		
	}
	
	public CustomImageView(Context context, AttributeSet attributeSet, int defStyle) {

		super(context, attributeSet, defStyle);
		
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);         
		try {
			Drawable d = getDrawable();
			if(d == null) {
				setMeasuredDimension(0,0);
				return;
			}        
			float imageSideRatio = (float)d.getIntrinsicWidth() / (float)d.getIntrinsicHeight();     
			float viewSideRatio = (float)MeasureSpec.getSize(widthMeasureSpec) / (float)MeasureSpec.getSize(heightMeasureSpec);
	
			// E.g. a 400x200 drawable (ratio 2.0) offered 300x300 (ratio 1.0) is width-bound and
			// measures 300 by 150. A 200x400 one (ratio 0.5) is height-bound and measures 150 by
			// 300.
			if (imageSideRatio >= viewSideRatio) {
				int width = MeasureSpec.getSize(widthMeasureSpec);
				int height = (int)(width / imageSideRatio);            
				setMeasuredDimension(width, height);
			}
			else {
				int height = MeasureSpec.getSize(heightMeasureSpec);
				int width = (int)(height * imageSideRatio);            
				setMeasuredDimension(width, height);
			}
		}
		catch(Exception e) {
			// Any failure falls back to the plain ImageView measurement.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}   
}
