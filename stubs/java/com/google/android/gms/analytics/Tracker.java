// Stand-in for Google Analytics' Tracker (play-services-analytics is not served here). There is
// no analytics backend, so each hit is written to the log with the current screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Log.d("Tracker", "hit on " + screenName + " " + params);
	}
}
