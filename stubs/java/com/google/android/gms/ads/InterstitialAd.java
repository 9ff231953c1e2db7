// Stand-in for AdMob's InterstitialAd (play-services-ads is not served here). With no ad network,
// loadAd loads nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private final Context context;
	private String adUnitId;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
	}
}
