// Stand-in for AdMob's InterstitialAd (play-services-ads is not served here). With no ad network,
// loadAd loads nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}
}
