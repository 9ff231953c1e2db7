package com.sysavio.stylicious.fetch;

import org.json.JSONArray;

/**
 * Receives one batch of a product search on the UI thread; an empty array when the search failed.
 */
public interface ProductListCallback {
	void onProductsLoaded(JSONArray products);
}
