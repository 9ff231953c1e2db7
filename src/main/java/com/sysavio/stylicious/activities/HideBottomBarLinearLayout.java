/*
 * Shows or hides the assigned bottomBar on each measure pass, based on how much height the parent
 * now offers; with no bar assigned it measures as a plain LinearLayout.
 */
package com.sysavio.stylicious.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * This class is used to hide the bottom bar
 * when the available height shrinks.
 */
public class HideBottomBarLinearLayout extends LinearLayout{

    public View bottomBar = null;

     public HideBottomBarLinearLayout(Context context, AttributeSet attrs) {
         super(context, attrs);
     }

     public HideBottomBarLinearLayout(Context context) {
         super(context);
     }

     @Override
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         if(bottomBar != null) {
        	 final int height = MeasureSpec.getSize(heightMeasureSpec);
        	 // E.g. at 1000 px tall with a 100 px bar, an offer of 600 gives 900 > 600, so the bar
        	 // is hidden. The visibility is set before super.onMeasure so children are measured
        	 // with it.
        	 if(this.getHeight()-this.bottomBar.getHeight() > height){
        		 this.bottomBar.setVisibility(View.GONE);
        	 } else {
        		 this.bottomBar.setVisibility(View.VISIBLE);
        	 }
         }
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
}
