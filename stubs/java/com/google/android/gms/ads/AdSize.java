// Stand-in for AdMob's AdSize (play-services-ads is not served here). SMART_BANNER is the only
// size the app asks for.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
