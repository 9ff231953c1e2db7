package com.sysavio.stylicious.fetch;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.product.model.HistogramUrls;
import com.sysavio.stylicious.product.model.SearchFilters;

/**
 * Fetches a product page from the site of one country (a locale code such as "en_gb") and hands
 * the raw body to the callback. With relativePath the request is filters.category, a path relative
 * to the site; otherwise it is that country's sale feed, paged by filters.pageNumber (the count of
 * products already loaded) under a modal progress dialog.
 */
public class ProductPageTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private ProductPageCallback callback;
	private String url;
	private boolean relativePath;
	private ProgressDialog dialog;

	public ProductPageTask(Context context, ProductPageCallback callback, SearchFilters filters, String countryCode, boolean relativePath) {
		this.context = context;
		this.callback = callback;
		this.relativePath = relativePath;
		// The site host is picked from the country exactly as for the device locale.
		String localeCode = AppSettings.localeCode;
		AppSettings.localeCode = countryCode;
		String site = "http://" + HistogramUrls.getSiteHost() + "/";
		AppSettings.localeCode = localeCode;
		if (relativePath) {
			url = site + filters.category + "&pid=" + HistogramUrls.apiPid;
		} else {
			url = site + "action/apiSearch?format=" + HistogramUrls.responseFormat + "&pid=" + HistogramUrls.apiPid
					+ "&fl=d0&sort=Popular&min=" + filters.pageNumber + "&count=" + AppSettings.productBatchSize;
		}
	}

	@Override
	protected void onPreExecute() {
		if (!relativePath) {
			dialog = ProductSearchTask.showProgress(context);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return ProductSearchTask.get(url);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onPostExecute(String json) {
		callback.onResult(json);
		ProductSearchTask.hideProgress(dialog);
	}
}
