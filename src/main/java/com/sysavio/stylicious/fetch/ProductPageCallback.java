package com.sysavio.stylicious.fetch;

/**
 * Receives the raw response body on the UI thread; "" when the request failed.
 */
public interface ProductPageCallback {
	void onResult(String json);
}
