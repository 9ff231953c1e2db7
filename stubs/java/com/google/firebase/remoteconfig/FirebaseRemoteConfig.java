// Stand-in for Firebase Remote Config (firebase-config is not served here). There is no server:
// values come from the XML resource given to setDefaults (a <defaultsMap> of <entry> <key>/<value>
// pairs), and a fetch completes successfully on the main thread. getInstance has no Context, so
// the XML is read with the Activity given to the fetch's addOnCompleteListener, before the
// listener runs.
package com.google.firebase.remoteconfig;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

	private static FirebaseRemoteConfig instance;

	private int defaultsResId;
	private final Map<String, String> defaults = new HashMap<String, String>();

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (instance == null) {
			instance = new FirebaseRemoteConfig();
		}
		return instance;
	}

	public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
	}

	public void setDefaults(int resourceId) {
		defaultsResId = resourceId;
	}

	public Task<Void> fetch(long cacheExpirationSeconds) {
		return new Task<Void>() {

			@Override
			public boolean isSuccessful() {
				return true;
			}

			@Override
			public Task<Void> addOnCompleteListener(final Activity activity, final OnCompleteListener<Void> listener) {
				final Task<Void> task = this;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						readDefaults(activity);
						listener.onComplete(task);
					}
				});
				return this;
			}
		};
	}

	// With no server, a fetch brings no values to activate.
	public boolean activateFetched() {
		return false;
	}

	public String getString(String key) {
		String value = defaults.get(key);
		return value == null ? "" : value;
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}

	private void readDefaults(Activity activity) {
		if (defaultsResId == 0) {
			return;
		}
		XmlResourceParser parser = activity.getResources().getXml(defaultsResId);
		try {
			String key = null;
			String value = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
					key = parser.nextText();
				} else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
					value = parser.nextText();
				} else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
					defaults.put(key, value);
					value = null;
				}
			}
		} catch (XmlPullParserException | IOException e) {
			throw new IllegalStateException("Bad remote config defaults", e);
		} finally {
			parser.close();
		}
	}
}
