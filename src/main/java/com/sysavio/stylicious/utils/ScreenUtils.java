/*
 * Screen helpers: reads the default display's height and width from an Activity, shows the
 * no-internet toast, and holds grid row and column counts of 3 that callers can change.
 */
package com.sysavio.stylicious.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.sysavio.modman.R;

public class ScreenUtils {
	
	private static final int[] whiteColor = new int[] {255, 255, 255};
	
	public static int getScreenHeight(Activity act)
	{
		return act.getWindowManager().getDefaultDisplay().getHeight();
	}
	
	public static int getScreenWidth(Activity act)
	{
		return act.getWindowManager().getDefaultDisplay().getWidth();
	}
	
	public static void showNoInternetToast(Context ctx)
	{
		Toast.makeText(ctx, R.string.noInternetConnMsg, 
				Toast.LENGTH_LONG).show();
	}
	
	public static int gridRows = 3;
	public static int gridColumns = 3;
}
