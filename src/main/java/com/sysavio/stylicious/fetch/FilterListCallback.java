package com.sysavio.stylicious.fetch;

import org.json.JSONArray;

/**
 * Receives the filter histogram ({id, name, count} entries) on the UI thread; empty on failure.
 */
public interface FilterListCallback {
	void onFiltersLoaded(JSONArray options);
}
