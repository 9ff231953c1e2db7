/*
 * Shows a sale's products in a grid. Pages are fetched through ProductPageTask, and the parsed
 * products are appended to a SearchFilters that the grid's ProductsAdapter shares. onCreate builds
 * the search from the sale URL argument, chooses a country code and starts the first fetch before
 * the views exist; onCreateView then binds the grid and shows the progress bar until a response
 * arrives. onResult hides the spinner and parses the products array, which onProductsLoaded turns
 * into Product objects, flagging one product to trigger the next page and marking the search
 * loaded when a page comes back short. onResume takes over DataStore.currentSearch when it is a
 * verified search of the same category and reloads.
 */
package com.sysavio.stylicious.adapters;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.sysavio.modman.R;
import com.sysavio.stylicious.fetch.ProductListCallback;
import com.sysavio.stylicious.fetch.ProductPageCallback;
import com.sysavio.stylicious.fetch.ProductPageTask;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.product.model.Product;
import com.sysavio.stylicious.product.model.SearchFilters;
import com.sysavio.stylicious.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the products of a sale in a grid.
 */
public class ProductsFragment extends Fragment implements
		ProductListCallback,ProductPageCallback {

	//fetch result view
	private GridView resultsGrid;
	/**
	 * Passed to each new ProductsAdapter as its image size.
	 */
	private static int imageSize = 90;

	private SharedPreferences prefs;
	private ProductsAdapter adapter;
	/**
	 * True once a product response has been handled. It is saved with the instance state so a
	 * recreated view does not show the spinner again for data that is already loaded.
	 */
	private boolean parsed;
	private SearchFilters search;
	private ProgressBar progressBar;
	private String saleTitle;
	private String saleUrl;
	/**
	 * Replaced in onCreate by either the US code or a supported locale code.
	 */
	private String countryCode = "";
	/**
	 * The page size, used both to place the next-page trigger and to detect the last page.
	 */
	private int resultsPerPage = 0;


	/**
	 * The values go into the argument bundle so that a fragment the system re-creates still has
	 * them; onCreate reads them back.
	 */
	public static ProductsFragment newInstance(String saleTitle, String saleUrl) {
		ProductsFragment fragment = new ProductsFragment();
		Bundle args = new Bundle();
		args.putString("sale_title",saleTitle);
		args.putString("sale_url",saleUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			saleTitle = getArguments().getString("sale_title");
			saleUrl = getArguments().getString("sale_url");
		}

		this.prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		this.setHasOptionsMenu(true);

		resultsPerPage = AppSettings.productBatchSize;

		//setting up initial search filters and loading products
		this.search = new SearchFilters(saleUrl, "Dummy", -1, -1, -1);
		search.inStockOnly = true;

		// The locale code is used only if it appears in TopFashionCodes; any other locale falls
		// back to the US code.
		String[] countryCodes = getResources().getStringArray(R.array.TopFashionCodes);
		ArrayList<String> countries = new ArrayList<String>(Arrays.asList(countryCodes));
		countryCode = getResources().getString(R.string.uscode);
		if (countries.contains(AppSettings.localeCode))
			countryCode = AppSettings.localeCode;

		// The fetch starts here, before onCreateView, so the request is already under way while
		// the layout is built.
		loadProducts(false);

	}

	/**
	 * Loads the sale's products, or shows a notice when there is no network.
	 */
	public void loadProducts(boolean forceRefresh)
	{
		if (!AppSettings.isNetworkAvailable())
		{
			ScreenUtils.showNoInternetToast(getActivity());
		} else {

			// The fragment passes itself as the callback for the fetch, so the response is handled
			// by its callback methods.
			new ProductPageTask(getActivity(), this, search, countryCode, true).execute();

		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_products, container, false);
		// A recreated view reads the saved flag here so that already loaded data skips the
		// spinner.
		if (savedInstanceState != null) {
			parsed = savedInstanceState.getBoolean("parsed");
		}

		bindViews(v);
		loadFonts();
		setupGrid();

		// Without a network no fetch started, so there is nothing to wait for.
		if (!parsed && AppSettings.isNetworkAvailable())
		{
			progressBar.setVisibility(View.VISIBLE);
			resultsGrid.setVisibility(View.INVISIBLE);
		}

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A search from DataStore is used only if it has the same category and its verified flag
		// set. The flag is cleared afterwards so the same search is not reloaded on the next
		// resume.
		if (DataStore.currentSearch != null)
		{
			if (DataStore.currentSearch.category == this.search.category
				&& DataStore.currentSearch.verified) {
				this.search = DataStore.currentSearch;
				this.search.verified = false;
				this.search.reset();
				progressBar.setVisibility(View.VISIBLE);
				resultsGrid.setVisibility(View.INVISIBLE);
				loadProducts(true);
				// The adapter keeps its own reference to the SearchFilters, so it is rebuilt after
				// search is replaced.
				setupGrid();
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("parsed", parsed);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		if (savedInstanceState != null) {
			parsed = savedInstanceState.getBoolean("parsed");
		}

	}


	private void bindViews(View v) {
		//this mehtod is to bind views

		this.resultsGrid = (GridView) v.findViewById(R.id.resultsGrid_products);
		progressBar = (ProgressBar) v.findViewById(R.id.main_progress_bar);

	}

	private void loadFonts() {
		//this method is to load the fonts

		Typeface font_screentext = Typeface.createFromAsset(getActivity()
				.getAssets(), "Track.ttf");

		Typeface font_texts = Typeface.createFromAsset(getActivity()
				.getAssets(), "OpenSans.ttf");

	}

	/**
	 * Builds a new adapter on whatever search currently refers to; it runs from onCreateView and
	 * again each time search is replaced.
	 */
	private void setupGrid() {
		//this method is to set up the grid where clothes are displayed

		adapter = new ProductsAdapter(getActivity(), search, imageSize, true, "Main Screen");
		resultsGrid.setAdapter(adapter);

	}


	@Override
	public void onProductsLoaded(JSONArray productArray) {
		parsed = true;

		// pageNumber goes up once for each product with an id, so it serves both as a running
		// total and as each product's sequence number; startCount is the total before this page.
		int currentLoaded = 0;
		int startCount = search.pageNumber;

		for (int i = 0; i < productArray.length(); i++) {
			try {
				JSONObject productsJson = (JSONObject) productArray.get(i);
				// Entries without an id are skipped and not counted.
				if (productsJson.has("id"))
				{
					search.pageNumber++;
					currentLoaded++;

					// The second argument is the count after the increment, e.g. the first product
					// of an empty search gets 1.
					Product p = new Product(productsJson.getInt("id"), search.pageNumber);
					if (productsJson.has("brand"))
					{
						p.setBrandName(productsJson.getJSONObject("brand")
								.getString("name"));
						p.brandId = productsJson.getJSONObject("brand").getInt("id");
					}
					if (productsJson.has("name"))
						p.setProductName(productsJson.getString("name"));
					if (productsJson.has("description"))
						p.setDescription(productsJson.getString("description"));
					if (productsJson.has("clickUrl"))
						p.clickUrl=productsJson.getString("clickUrl");
					if (productsJson.has("clickUrl"))
						p.productUrl=productsJson.getString("clickUrl");
					if (productsJson.has("retailer"))
						p.setRetailerName(productsJson.getJSONObject("retailer")
								.getString("name"));
					if (productsJson.has("price"))
						p.originalPrice=productsJson.getDouble("price");

					// Without salePrice the product counts as not on sale, with salePrice equal to
					// originalPrice.
					if (productsJson.has("salePrice"))
						p.salePrice=productsJson.getDouble("salePrice");
					else
						p.salePrice=p.originalPrice;

					// USD is assumed when the response gives no currency.
					if (productsJson.has("currency"))
						p.setCurrencyCode(productsJson.getString("currency"));
					else
						p.setCurrencyCode("USD");

					if (productsJson.has("image"))
					{
						JSONObject imageJson = productsJson.getJSONObject("image");
						// Image URLs are set only when a Small size entry is present; otherwise
						// this block leaves both URLs as the Product constructor set them.
						if (imageJson.getJSONObject("sizes").has("Small"))
						{
							String sizeName = imageJson.getJSONObject("sizes").getJSONObject("Small").getString("sizeName");
							if (sizeName.equals("Small"))
							{
								// regional image hosts are mapped to the .com host
								String smallUrl = imageJson.getJSONObject("sizes").getJSONObject(sizeName).getString("url")
										.replaceAll("resources.", "bim.")
										.replaceAll("shopstyle.fr/", "shopstyle.com/")
										.replaceAll("shopstyle.de/", "shopstyle.com/")
										.replaceAll("shopstyle.jp/", "shopstyle.com/")
										.replaceAll("shopstyle.co.uk/", "shopstyle.com/")
										.replaceAll("shopstyle.com.au/", "shopstyle.com/");

								// For example, ".../abc_small.jpg" gives thumbnail ".../abc.jpg"
								// and bestImageUrl ".../abc_best.jpg". Without "_small", the Best and
								// Medium URLs are used instead.
								if (smallUrl.contains("_small"))
								{
									p.thumbnailUrl = smallUrl.replaceAll("_small", "");
									p.bestImageUrl = smallUrl.replaceAll("_small", "_best");
								}
								else
								{
									// In this branch each URL stays unset when its size entry is
									// absent.
									if (imageJson.getJSONObject("sizes").has("Best"))
									{
										p.bestImageUrl = imageJson.getJSONObject("sizes").getJSONObject("Best").getString("url")
												.replaceAll("resources.", "bim.");
									}

									if (imageJson.getJSONObject("sizes").has("Medium"))
									{
										p.thumbnailUrl = imageJson.getJSONObject("sizes").getJSONObject("Medium").getString("url")
												.replaceAll("resources.", "bim.");
									}

								}
							}
						}
					}

					if (productsJson.has("colors"))
					{
						JSONArray colors = productsJson.getJSONArray("colors");
						// A colour name is recorded only when exactly one colour is listed, with
						// spaces and slashes turned into "+", e.g. "Navy Blue/White" becomes
						// "Navy+Blue+White".
						if (colors.length() == 1)
						{
							JSONObject color = colors.getJSONObject(0);
							if (color.has("name"))
								p.setColorName(color.getString("name").replaceAll(" ", "+").replaceAll("/", "+"));
						}
					}

					if (productsJson.has("sizes"))
					{
						JSONArray sizes = productsJson.getJSONArray("sizes");
						for (int j=0; j<sizes.length();j++)
						{
							JSONObject sizeJson = sizes.getJSONObject(j);
							if (sizeJson.has("name"))
							{
								String size = sizeJson.getString("name");
								p.sizes.add(size);
							}
						}
					}

					// The product counted resultsPerPage - 5 into this page is flagged, so the
					// adapter asks for more when that cell is bound, five products before the page
					// ends. With a batch of 20 the 15th product is flagged; with a batch of 5 or
					// less, or a page shorter than that, no product is flagged.
					if (currentLoaded == (resultsPerPage - 5))
					{
						p.triggersNextPage = true;
					}

					search.results.add(p);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// A page that returns fewer products with ids than resultsPerPage marks the search as
		// fully loaded, e.g. 12 of 20.
		if (search.pageNumber - startCount < resultsPerPage)
		{
			search.loaded = true;
		}

		// The adapter reads search.results directly, so this refresh is what makes the new
		// products appear.
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onResult(String response)
	{
		// The spinner is hidden before parsing, so it goes away even when the response cannot be
		// parsed.
		progressBar.setVisibility(View.GONE);
		resultsGrid.setVisibility(View.VISIBLE);

		try
		{
			parseResponse(response);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Expects a JSON object with a "products" array; a missing field or non-JSON text throws
	 * JSONException, which onResult catches.
	 */
	private void parseResponse(String response) throws JSONException
	{
		JSONObject rootObj = new JSONObject(response);
		JSONArray productArray = rootObj.getJSONArray("products");

		onProductsLoaded(productArray);
	}

}
