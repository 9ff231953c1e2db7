/*
 * Copies a remote image to a local file off the UI thread, then signals the callback. The download
 * and the write happen together in doInBackground.
 */
package com.sysavio.stylicious.fetch;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at imageUrl into outputPath, then tells the callback on the UI thread.
 */
public class ShareContentTask extends AsyncTask<Void, Void, Void> {

	private ShareContentCallback callback;
	private String imageUrl;
	private String outputPath;

	/**
	 * The context is not kept.
	 */
	public ShareContentTask(Context context, ShareContentCallback callback, String imageUrl, String outputPath) {
		this.callback = callback;
		this.imageUrl = imageUrl;
		this.outputPath = outputPath;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			InputStream in = new URL(imageUrl).openStream();
			FileOutputStream out = new FileOutputStream(outputPath);
			byte[] buffer = new byte[8192];
			// read returns -1 at end of stream, which ends the copy.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		callback.onShareContentReady();
	}
}
