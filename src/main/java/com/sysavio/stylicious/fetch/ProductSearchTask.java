package com.sysavio.stylicious.fetch;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sysavio.modman.R;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.product.model.HistogramUrls;
import com.sysavio.stylicious.product.model.SearchFilters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one batch (AppSettings.productBatchSize products from offset) of a product search and hands
 * its "products" array to the callback. A modal progress dialog covers the fetch, so the caller's
 * window regains focus once the batch is in.
 */
public class ProductSearchTask extends AsyncTask<Void, Void, JSONArray> {

	/**
	 * Same order as R.array.sortCategorySpinner; Relevancy (the API's default order) comes first.
	 */
	public enum SortOrder {
		Relevancy("Relevance", ""),
		Newest("Newest", "Recency"),
		PriceLoHi("Price: low to high", "PriceLoHi"),
		PriceHiLo("Price: high to low", "PriceHiLo"),
		Popular("Most popular", "Popular");

		private final String label;
		private final String param;

		private SortOrder(String label, String param) {
			this.label = label;
			this.param = param;
		}

		public String getLabel() {
			return label;
		}
	}

	private Context context;
	private ProductListCallback callback;
	private SearchFilters filters;
	private String method;
	private int sortOrdinal;
	private int offset;
	private ProgressDialog dialog;

	public ProductSearchTask(Context context, ProductListCallback callback, SearchFilters filters, String method, int sortOrdinal, int offset) {
		this.context = context;
		this.callback = callback;
		this.filters = filters;
		this.method = method;
		this.sortOrdinal = sortOrdinal;
		this.offset = offset;
	}

	@Override
	protected void onPreExecute() {
		dialog = showProgress(context);
	}

	@Override
	protected JSONArray doInBackground(Void... params) {
		String search = filters.buildSearchParam();
		if (search.startsWith("&cat=")) {
			search += filters.buildQueryString();
		}
		String sort = SortOrder.values()[sortOrdinal].param;
		String url = "http://" + HistogramUrls.getSiteHost() + "/action/apiSearch?format=" + HistogramUrls.responseFormat
				+ "&pid=" + HistogramUrls.apiPid + search + (sort.length() > 0 ? "&sort=" + sort : "")
				+ "&min=" + offset + "&count=" + AppSettings.productBatchSize;
		try {
			return new JSONObject(get(url)).getJSONArray(method);
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}

	@Override
	protected void onPostExecute(JSONArray products) {
		callback.onProductsLoaded(products);
		hideProgress(dialog);
	}

	/**
	 * Reads the whole body of a plain GET as UTF-8. A status of 400 or more throws IOException.
	 */
	static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	static ProgressDialog showProgress(Context context) {
		return ProgressDialog.show(context, null, context.getString(R.string.loading), true);
	}

	/** A page task that showed no dialog passes null. */
	static void hideProgress(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
