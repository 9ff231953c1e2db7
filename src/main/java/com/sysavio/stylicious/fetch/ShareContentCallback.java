package com.sysavio.stylicious.fetch;

/**
 * Told on the UI thread once the share image has been written.
 */
public interface ShareContentCallback {
	void onShareContentReady();
}
