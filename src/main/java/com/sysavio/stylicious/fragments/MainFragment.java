/*
 * Shows the home screen: a full-screen background picture, shortcut tiles that log an analytics
 * event and then open another activity or switch the page of MainScreenActivity, and a grid of
 * popular products. onCreate picks the country code, builds productQuery and starts a
 * ProductPageTask with this fragment as its callback. The reply comes back through onResult, which
 * reveals the grid and hands the "products" array to onProductsLoaded. onProductsLoaded turns each
 * JSON entry into a Product and appends it to productQuery.results. The same productQuery is
 * passed to the grid adapter in setupGrid, and the adapter is notified once per batch.
 */
package com.sysavio.stylicious.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.activities.CameraActivity;
import com.sysavio.stylicious.activities.HolidayShopping;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.activities.WebViewActivity;
import com.sysavio.stylicious.activities.shopstyle.SSProductsView;
import com.sysavio.stylicious.fetch.ProductListCallback;
import com.sysavio.stylicious.fetch.ProductPageCallback;
import com.sysavio.stylicious.fetch.ProductPageTask;
import com.sysavio.stylicious.fetch.ProductSearchTask;
import com.sysavio.stylicious.product.model.Product;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.utils.ScreenUtils;
import com.sysavio.stylicious.views.ExpandableHeightGridView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment implements ProductListCallback,
		ProductPageCallback {

	private String param1;
	private String param2;

	private ProgressBar progressBar;

	private ExpandableHeightGridView productsGrid;
	private com.sysavio.stylicious.adapters.ProductsAdapter productAdapter;
	private com.sysavio.stylicious.product.model.SearchFilters productQuery;

	private RelativeLayout rootLayout;
	private ImageView backgroundImage;
	private ScrollView scrollView;
	private RelativeLayout blogBar;

	private TextView shopText;
	private TextView myClothesText;
	private TextView styleBlogText;

	private TextView selectLookText;
	private TextView addNewItemText;
	private TextView saleBookmarksText;
	private TextView todaySalesText;
	private TextView wishesText;
	private TextView newArrivalsText;

	private TextView mostPopularText;

	private ImageView newArrivalsImage;
	private ImageView wishesImage;
	private ImageView todaySalesImage;
	private ImageView saleBookmarksImage;
	private ImageView addNewItemImage;
	private ImageView selectLookImage;

	private FirebaseAnalytics analytics;

	/**
	 * Set in onCreate before any view exists, then read by bindViews for the blog bar label and by
	 * the blog bar click to choose its target; both use a substring test for "us".
	 */
	private String countryCode = "";
	/**
	 * Set by onResult; onCreateView reads it so that a view made again after the reply does not
	 * show the progress bar again.
	 */
	boolean loaded = false;

	/**
	 * Copied from AppSettings.productBatchSize in onCreate; onProductsLoaded flags the product
	 * whose count equals pageSize - 5.
	 */
	private int pageSize = 0;

	/**
	 * The two strings are stored under "param1" and "param2", the keys onCreate reads back.
	 */
	public static MainFragment newInstance(String param1, String param2) {
		MainFragment fragment = new MainFragment();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		args.putString("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			param1 = getArguments().getString("param1");
			param2 = getArguments().getString("param2");
		}
		// Must be set before any reply arrives, because onProductsLoaded compares its running
		// count with it.
		pageSize = AppSettings.productBatchSize;

		// The path asks for the first 60 products sorted by popularity; onProductsLoaded adds the
		// parsed products to this object's results.
		productQuery = new com.sysavio.stylicious.product.model.SearchFilters(
				"products?offset=0&count=60&limit=60&sort=Popular", "Dummy", -1, -1, -1);
        // countryCode starts as the uscode resource and is replaced by AppSettings.localeCode only
        // when that code is one of the TopFashionCodes entries; an unlisted locale code keeps the
        // default.
        String [] stringArray = getResources().getStringArray(R.array.TopFashionCodes);
        List<String> allowedCodes = new ArrayList<>(Arrays.asList(stringArray));
		countryCode = getResources().getString(R.string.uscode);
		if (allowedCodes.contains(AppSettings.localeCode)) {
		    countryCode = AppSettings.localeCode;
		}
		// The fetch starts here, before onCreateView has run; its reply comes back to this
		// fragment through onResult.
		new ProductPageTask(getActivity(), this, productQuery,
				countryCode, true).execute();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can be set before the view is inflated, when scrollView is still null; in that
		// case only the superclass records it.
		if (scrollView == null) {
			return;
		}
		if (isVisibleToUser) {
			// Each time the page becomes visible, the scroll view jumps back to its top.
			this.scrollView.fullScroll(ScrollView.FOCUS_UP);

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_main, container, false);

		// bindViews must run first: setTypefaces, setClickListeners and setupGrid all use the
		// fields it assigns, and it reads countryCode, which onCreate has already set.
		bindViews(v);
		setTypefaces();
		setClickListeners();
		productsGrid.setExpanded(true);
		setupGrid();

		int width = ScreenUtils.getScreenWidth(getActivity());
		int height = ScreenUtils.getScreenHeight(getActivity());
		// The background drawable is resized to the screen size in pixels and then center-cropped
		// so it fills the screen without being stretched.
		Picasso.with(getActivity()).load(R.drawable.main_bg)
				.resize(width, height).centerCrop().into(backgroundImage);
		// The grid keeps its layout space but stays hidden until onResult
		// shows it; a view made again after that shows it at once.
		if (!loaded) {
			progressBar.setVisibility(View.VISIBLE);
			productsGrid.setVisibility(View.INVISIBLE);
		}

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus moves to the root layout on every resume.
		rootLayout.requestFocus();
	}

	@Override
	public boolean getUserVisibleHint() {
		// Reading the hint also moves focus to rootLayout, so this getter relies on bindViews
		// having already assigned that field.
		rootLayout.requestFocus();
		return super.getUserVisibleHint();
	}

	/**
	 * Every listener here casts getActivity(); the page-switching ones also cast it to
	 * MainScreenActivity, so they rely on that activity being the host.
	 */
	private void setClickListeners() {

		newArrivalsImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Obtain the shared Tracker instance.
				Application application = (Application) getActivity().getApplication();
				application.getTracker().send(new HitBuilders.EventBuilder()
						.setCategory("Main Screen")
						.setAction("New Arrivals click").build());
				// SSProductsView receives its setup through these extras; the sort extra is the
				// ordinal of SortOrder.Newest, so reordering that enum changes the value that is
				// sent.
				Intent intent = new Intent(v.getContext(), SSProductsView.class);
				intent.putExtra("category", "");
				intent.putExtra("subCategory",
						"New Arrivals");
				intent.putExtra("subCategoryIndex", 0);
				intent.putExtra("subCategoryLink", "");
				intent.putExtra("wishBagIndex", "0");
				intent.putExtra("catType", "-1");
				intent.putExtra("calledFrom", "New Arrivals");
				intent.putExtra("extra_sortCategory",
						ProductSearchTask.SortOrder.Newest.ordinal());

				// The static flag is cleared just before this launch, and again before the Today's
				// Sales and Our Picks launches.
				AppSettings.saleToggleLocked = false;
				startActivity(intent);
			}
		});
		wishesImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Obtain the shared Tracker instance.
				Application application = (Application) getActivity().getApplication();
				application.getTracker().send(new HitBuilders.EventBuilder()
						.setCategory("Main Screen")
						.setAction("Wishes click").build());
				((MainScreenActivity) getActivity()).setCurrentPage(4, true,
						1);
			}
		});
		todaySalesImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Obtain the shared Tracker instance.
				Application application = (Application) getActivity().getApplication();
				application.getTracker().send(new HitBuilders.EventBuilder()
						.setCategory("Main Screen")
						.setAction("Today's sales click").build());
				// These static settings are changed before startActivity, so they are already set
				// when SSProductsView is launched for Today's Sales.
				AppSettings.topFashionMode = true;
				AppSettings.topFashionLoadStarted = false;
				AppSettings.saleToggleLocked = false;
				Intent intent = new Intent(v.getContext(), SSProductsView.class);

				intent.putExtra("category", "");
				intent.putExtra("subCategory",
						"Today's Sales");
				intent.putExtra("subCategoryIndex", 0);
				intent.putExtra("subCategoryLink", "");
				intent.putExtra("wishBagIndex", "0");
				// This launch sends catType "0", while New Arrivals and Our Picks send "-1".
				intent.putExtra("catType", "0");
				intent.putExtra("calledFrom", "Today's sales");
				startActivity(intent);
			}
		});
		saleBookmarksImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Obtain the shared Tracker instance.
				Application application = (Application) getActivity().getApplication();
				application.getTracker().send(new HitBuilders.EventBuilder()
						.setCategory("Main Screen")
						.setAction("Sale bookmarks click").build());
				((MainScreenActivity) getActivity()).setCurrentPage(4, true,
						2);
			}
		});
		addNewItemImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Obtain the shared Tracker instance.
				Application application = (Application) getActivity().getApplication();
				application.getTracker().send(new HitBuilders.EventBuilder()
						.setCategory("Main Screen")
						.setAction("Add new item click").build());
				// The static selection is cleared so that no item chosen on an earlier camera
				// visit is still set when the camera screen opens.
				CameraActivity.selectedItem = null;
				Intent intent = new Intent(getActivity(),
						CameraActivity.class);
				startActivity(intent);
			}
		});
		selectLookImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Obtain the shared Tracker instance.
				Application application = (Application) getActivity().getApplication();
				application.getTracker().send(new HitBuilders.EventBuilder()
						.setCategory("Main Screen")
						.setAction("Select a look click").build());
				((MainScreenActivity) getActivity()).setCurrentPage(2, false,
						0);
			}
		});
		blogBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The analytics instance is fetched again on every click and stored in the field.
				analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
				Bundle bundle = new Bundle();

				// contains is a substring test, so any code containing "us" takes one of the US
				// branches. holidayEnabled then picks between Our Picks and the holiday shop. Every other
				// country gets the blog page.
				if (countryCode.contains("us") && !AppSettings.holidayEnabled) {
					Intent intent = new Intent(v.getContext(),
							SSProductsView.class);
					intent.putExtra("subCategory", "Our Picks");
					intent.putExtra("category",
							"ourPicks");
					intent.putExtra("subCategoryIndex", 0);
					intent.putExtra("subCategoryLink", "");
					intent.putExtra("wishBagIndex", "0");
					intent.putExtra("catType", "-1");
					intent.putExtra("calledFrom", "Our Picks");

					// Each of the three branches logs the same click_mainscreen_promotion event,
					// with a context value naming the screen it opens.
					bundle.putString("context", "Our Picks");
					analytics.logEvent("click_mainscreen_promotion", bundle);

					AppSettings.saleToggleLocked = false;
					startActivity(intent);
				} else if (countryCode.contains("us") && AppSettings.holidayEnabled) {

					bundle.putString("context", "Holiday Shop");
					analytics.logEvent("click_mainscreen_promotion", bundle);

					Intent intent = new Intent(v.getContext(), HolidayShopping.class);
					startActivity(intent);
				} else {
					bundle.putString("context", "Our Blog");
					analytics.logEvent("click_mainscreen_promotion", bundle);

					String url = "";
					// The blog address depends only on whether the app_name resource contains
					// "licious".
					if (getResources().getString(R.string.app_name)
							.contains("licious")) {
						url = "http://fashion-blog.example/tagged/inspiration";
					} else {
						url = "http://menswear-blog.example/tagged/inspiration";
					}

					// A scheme is added only when the address has neither prefix; an address that
					// already has one is left unchanged.
					if (!url.startsWith("http://")
							&& !url.startsWith("https://"))
						url = "http://" + url;
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.putExtra("extra_webview_url", url);
					intent.putExtra("extra_webview_title",
							"Style Blog");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Binds all of the screen's views and sets the blog bar label from countryCode.
	 */
	private void bindViews(View v) {
		productsGrid = (ExpandableHeightGridView) v
				.findViewById(R.id.resultsGrid_products);

		rootLayout = (RelativeLayout) v.findViewById(R.id.main_relative_layout);
		backgroundImage = (ImageView) v.findViewById(R.id.main_background);
		blogBar = (RelativeLayout) v.findViewById(R.id.main_blog_bar);
		progressBar = (ProgressBar) v.findViewById(R.id.main_progress_bar);

		scrollView = (ScrollView) v.findViewById(R.id.main_scroll_view);

		shopText = (TextView) v.findViewById(R.id.main_shop_text);
		myClothesText = (TextView) v.findViewById(R.id.main_my_clothes_text);
		styleBlogText = (TextView) v.findViewById(R.id.main_style_blog_text);
		// The label follows the same countryCode and holidayEnabled split as the blogBar click.
		// For other countries the text from the layout is kept.
		if (countryCode.contains("us")&&!AppSettings.holidayEnabled) {
			styleBlogText.setText(getResources().getString(R.string.picks));
		} else if (countryCode.contains("us")&&AppSettings.holidayEnabled) {
			styleBlogText.setText(getResources().getString(R.string.hollidayShop));
		}

		newArrivalsText = (TextView) v
				.findViewById(R.id.main_new_arrivals_text);
		wishesText = (TextView) v.findViewById(R.id.main_wishes_text);
		todaySalesText = (TextView) v.findViewById(R.id.main_today_sales_text);
		saleBookmarksText = (TextView) v
				.findViewById(R.id.main_sale_bookmarks_text);
		addNewItemText = (TextView) v.findViewById(R.id.main_add_new_item_text);
		selectLookText = (TextView) v.findViewById(R.id.main_select_look_text);
		mostPopularText = (TextView) v
				.findViewById(R.id.main_most_popular_text);

		newArrivalsImage = (ImageView) v
				.findViewById(R.id.main_new_arrivals_image);
		wishesImage = (ImageView) v.findViewById(R.id.main_wishes_image);
		todaySalesImage = (ImageView) v
				.findViewById(R.id.main_today_sales_image);
		saleBookmarksImage = (ImageView) v
				.findViewById(R.id.main_sale_bookmarks_image);
		addNewItemImage = (ImageView) v
				.findViewById(R.id.main_add_new_item_image);
		selectLookImage = (ImageView) v
				.findViewById(R.id.main_select_look_image);
	}

	private void setTypefaces() {
		// Both fonts are loaded from the assets folder each time the view is created; Track is
		// used for the section headings and OpenSans for the tile captions.
		Typeface trackTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "Track.ttf");
		Typeface openSansTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "OpenSans.ttf");

		shopText.setTypeface(trackTypeface);
		myClothesText.setTypeface(trackTypeface);
		styleBlogText.setTypeface(trackTypeface);

		mostPopularText.setTypeface(trackTypeface);

		newArrivalsText.setTypeface(openSansTypeface);
		wishesText.setTypeface(openSansTypeface);
		todaySalesText.setTypeface(openSansTypeface);
		saleBookmarksText.setTypeface(openSansTypeface);
		addNewItemText.setTypeface(openSansTypeface);
		selectLookText.setTypeface(openSansTypeface);
	}

	private void setupGrid() {
		// The adapter is given productQuery, the same object whose results onProductsLoaded fills
		// before calling notifyDataSetChanged.
		productAdapter = new com.sysavio.stylicious.adapters.ProductsAdapter(getActivity(),
				productQuery, 0, true, "Most Popular");
		productsGrid.setAdapter(productAdapter);
	}

	@Override
	public void onProductsLoaded(JSONArray jsonArray) {
		// count holds the number of products kept in this call only, while productQuery.pageNumber
		// keeps rising across calls.
		int count = 0;
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject jsonobject;
			try {
				jsonobject = (JSONObject) jsonArray.get(i);
				// Entries without an "id" are skipped before either counter is increased, so they
				// get no number and do not count toward the next-page trigger.
				if (!jsonobject.has("id"))
					continue;
				// Each kept product receives the next value of pageNumber as its second
				// constructor argument.
				productQuery.pageNumber++;
				++count;
				Product p = new Product(jsonobject.getInt("id"),
						productQuery.pageNumber);

				if (jsonobject.has("brand")) {
					// A "brand" object must have both "name" and "id"; if either is missing, a
					// JSONException drops the whole product, although both counters have already
					// been increased.
					p.setBrandName(jsonobject.getJSONObject("brand").getString(
							"name"));
					p.brandId = (jsonobject.getJSONObject("brand")
							.getInt("id"));
				}
				if (jsonobject.has("name")) {
					p.setProductName(jsonobject.getString("name"));
				}

				if (jsonobject.has("description")) {
					p.setDescription(jsonobject.getString("description"));
				}
				// The JSON clickUrl is stored in both clickUrl and productUrl.
				if (jsonobject.has("clickUrl")) {
					p.clickUrl = (jsonobject.getString("clickUrl"));
				}

				if (jsonobject.has("clickUrl")) {
					p.productUrl = (jsonobject.getString("clickUrl"));
				}
				if (jsonobject.has("retailer")) {
					p.setRetailerName(jsonobject.getJSONObject("retailer")
							.getString("name"));
				}

				if (jsonobject.has("price")) {
					p.originalPrice = jsonobject.getDouble("price");
				}
				// Without "salePrice", the sale price equals the original price; if "price" is
				// also missing, this copies the field's default value.
				if (jsonobject.has("salePrice")) {
					p.salePrice = jsonobject.getDouble("salePrice");
				} else
					p.salePrice = p.originalPrice;

				// Entries with no "currency" are treated as US dollars.
				if (jsonobject.has("currency"))
					p.setCurrencyCode(jsonobject.getString("currency"));
				else
					p.setCurrencyCode("USD");

				if (jsonobject.has("image")) {
					JSONObject imageObj = jsonobject.getJSONObject("image");

					// An "image" entry without "sizes" throws a JSONException and drops the
					// product; when "sizes" has no "Best" entry, the product is kept without image
					// URLs.
					JSONObject sizes = imageObj.getJSONObject("sizes");
					if (sizes.has("Best")) {
						sizes = sizes.getJSONObject("Best");
						String best = sizes.getString("url");
						// Point regional image hosts at the .com host
						best = best.replaceAll("resources.", "bim.");
						best = best.replaceAll("shopstyle.fr/", "shopstyle.com/");
						best = best.replaceAll("shopstyle.de/", "shopstyle.com/");
						best = best.replaceAll("shopstyle.jp/", "shopstyle.com/");
						best = best.replaceAll("shopstyle.co.uk/", "shopstyle.com/");
						best = best.replaceAll("shopstyle.com.au/", "shopstyle.com/");
						best = best.replaceAll("shopstyle.cn/", "shopstyle.com/");

						// For a URL with "_small", e.g. "x_small.jpg": thumbnailUrl becomes
						// "x.jpg" and bestImageUrl becomes "x_best.jpg". Otherwise both get the same
						// URL.
						if (best.contains("_small")) {
							p.thumbnailUrl = best.replaceAll("_small", "");
							p.bestImageUrl = best
									.replaceAll("_small", "_best");
						} else {
							p.bestImageUrl = best;
							p.thumbnailUrl = best;
						}
					}
				}

				if (jsonobject.has("colors")) {
					JSONArray colors = jsonobject.getJSONArray("colors");
					// A color name is set only when the list holds exactly one color, with spaces
					// and slashes turned into "+", so "Navy Blue/White" becomes "Navy+Blue+White".
					if (colors.length() == 1) {
						JSONObject color = colors.getJSONObject(0);
						if (color.has("name"))
							p.setColorName(color
									.getString("name").replaceAll(" ",
											"+").replaceAll("/", "+"));
					}

				}

				if (jsonobject.has("sizes")) {
					JSONArray sizes = jsonobject.getJSONArray("sizes");
					// Every size entry that has a "name" is appended in JSON order; entries
					// without one are skipped.
					for (int sz = 0; sz < sizes.length(); sz++) {
						JSONObject size = sizes.getJSONObject(sz);
						if (size.has("name")) {
							String sizeName = size.getString("name");
							p.sizes.add(sizeName);
						}

					}

				}
				// Only an exact match sets the flag: with pageSize 20, the 15th kept product is
				// flagged. With fewer than 15 kept products, or a pageSize of 5 or less, no
				// product in the batch is flagged.
				if (count == (pageSize - 5))
					p.triggersNextPage = true;

				productQuery.results.add(p);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// The adapter is notified once, after the whole batch has been added.
		productAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResult(String result) {
		// The flag and the visibility change come before parsing, so a malformed reply still hides
		// the progress bar and shows the grid, with no products added.
		loaded = true;
		progressBar.setVisibility(View.GONE);
		productsGrid.setVisibility(View.VISIBLE);
		try {
			parseResponse(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseResponse(String result) throws JSONException {
		// The reply must be a JSON object holding a "products" array; if it does not, a
		// JSONException is thrown and caught in onResult.
		JSONObject mainObject = new JSONObject(result);
		JSONArray jsonArray = mainObject.getJSONArray("products");
		onProductsLoaded(jsonArray);
	}

}
