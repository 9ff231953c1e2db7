// Stand-in for AdMob's AdSize (play-services-ads is not served here). SMART_BANNER is full width
// by automatic height, as in the real library.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
