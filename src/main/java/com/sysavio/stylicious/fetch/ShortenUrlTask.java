package com.sysavio.stylicious.fetch;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the URL shortener (bit.ly v2 "shorten" form) for a short link. The callback runs inside
 * the task, so it has run by the time get() returns.
 */
public class ShortenUrlTask extends AsyncTask<Void, Void, JSONObject> {

	private ShortenUrlCallback callback;
	private String longUrl;

	public ShortenUrlTask(Context context, ShortenUrlCallback callback, String longUrl) {
		this.callback = callback;
		this.longUrl = longUrl;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		JSONObject response;
		try {
			response = new JSONObject(ProductSearchTask.get("http://" + System.getProperty("api.host", "api.bit.ly")
					+ "/shorten?version=2.0.1&longUrl=" + URLEncoder.encode(longUrl, "UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			response = new JSONObject();
		}
		callback.onShortened(response);
		return response;
	}
}
