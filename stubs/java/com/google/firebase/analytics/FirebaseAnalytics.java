// Stand-in for Firebase Analytics (firebase-analytics is not served here). There is no analytics
// backend, so events and user properties are only written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

	private static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		Log.d("FirebaseAnalytics", "event " + name + " " + params);
	}

	public void setUserProperty(String name, String value) {
		Log.d("FirebaseAnalytics", "user property " + name + "=" + value);
	}
}
