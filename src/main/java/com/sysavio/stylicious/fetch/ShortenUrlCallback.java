package com.sysavio.stylicious.fetch;

import org.json.JSONObject;

/**
 * Receives the shortener's answer before the task's get() returns; an empty object on failure.
 */
public interface ShortenUrlCallback {
	void onShortened(JSONObject response);
}
