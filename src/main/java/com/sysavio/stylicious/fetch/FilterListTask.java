/*
 * Runs one histogram request off the UI thread. onPreExecute shows the dialog, doInBackground
 * builds the URL from type and filters and extracts the matching array, and onPostExecute passes
 * the array on and then dismisses the dialog.
 */
package com.sysavio.stylicious.fetch;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sysavio.stylicious.product.model.HistogramUrls;
import com.sysavio.stylicious.product.model.SearchFilters;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the brand (type 1), size (2) or colour (3) histogram for the filters, under a modal
 * progress dialog, and hands its entries to the callback.
 */
public class FilterListTask extends AsyncTask<Void, Void, JSONArray> {

	/**
	 * Indexed by type - 1, so its order must match the URL choice below.
	 */
	private static final String[] HISTOGRAMS = { "brandHistogram", "sizeHistogram", "colorHistogram" };

	private Context context;
	private FilterListCallback callback;
	private SearchFilters filters;
	private int type;
	private ProgressDialog dialog;

	public FilterListTask(Context context, FilterListCallback callback, SearchFilters filters, int type) {
		this.context = context;
		this.callback = callback;
		this.filters = filters;
		this.type = type;
	}

	@Override
	protected void onPreExecute() {
		dialog = ProductSearchTask.showProgress(context);
	}

	@Override
	protected JSONArray doInBackground(Void... params) {
		// Any type other than 1 or 2 takes the colour URL.
		String url = type == 1 ? HistogramUrls.brandHistogramUrl(filters)
				: type == 2 ? HistogramUrls.sizeHistogramUrl(filters) : HistogramUrls.colorHistogramUrl(filters);
		try {
			return new JSONObject(ProductSearchTask.get(url)).getJSONArray(HISTOGRAMS[type - 1]);
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}

	@Override
	protected void onPostExecute(JSONArray options) {
		// The callback runs while the dialog is still showing.
		callback.onFiltersLoaded(options);
		ProductSearchTask.hideProgress(dialog);
	}
}
