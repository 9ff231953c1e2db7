package com.sysavio.stylicious.activities.shopstyle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sysavio.modman.R;
import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.activities.WebViewActivity;
import com.sysavio.stylicious.fetch.ProductListCallback;
import com.sysavio.stylicious.fetch.ProductSearchTask;
import com.sysavio.stylicious.fetch.ShareContentCallback;
import com.sysavio.stylicious.fetch.ShareContentTask;
import com.sysavio.stylicious.fetch.ShortenUrlCallback;
import com.sysavio.stylicious.fetch.ShortenUrlTask;
import com.sysavio.stylicious.product.model.HistogramUrls;
import com.sysavio.stylicious.product.model.Product;
import com.sysavio.stylicious.product.model.SearchFilters;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.globals.ItemCatalog;
import com.sysavio.stylicious.globals.SharedState;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.utils.BitmapUtils;
import com.sysavio.stylicious.utils.ScreenUtils;
import com.sysavio.stylicious.utils.ShareHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages through a product list in a three-view flipper and shows one product at a time, with
 * share, wish bag, buy and similar-search actions.
 */
public class SSItemView extends Activity implements ShortenUrlCallback,
		ShareContentCallback, ProductListCallback {

	private ArrayList<Product> items;
	/**
	 * Which flipper child shows the current product, always 0, 1 or 2: 0 is sszero, 1 is ssone, 2
	 * is sstwo.
	 */
	private int currentSlot = 0;
	private int index = 0;
	/**
	 * Always items.size() - 1, and recomputed whenever items is replaced. It is -1 for an empty
	 * list.
	 */
	private int lastIndex = 0;
	private int page = 0;
	private int type = 0;

	// page loading state and browse mode
	boolean loading = false;
	/**
	 * Set while a page fetch is running; it blocks both navigation directions until
	 * onProductsLoaded clears it.
	 */
	boolean browseOnly = false;

	private FirebaseAnalytics analytics;

	// share action provider of the options menu
	private ShareActionProvider shareProvider;

	ImageButton menuBackButton;
	ImageButton menuNextButton;

	// use a pulse timer to hide tap hints after a few seconds
	private CountDownTimer hideTimer;
	private boolean tapHintsShown;

	private String sourceScreen;
	TextView titleView;
	public static String appName;

	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private ViewFlipper flipper;
	private GestureDetector gestureDetector;
	private InterstitialAd interstitialAd;
	private boolean showAd;
	private String imageUrl;

	/**
	 * Picasso keeps only a weak reference to a Target, so this field keeps it alive until the wish
	 * bag bitmap arrives.
	 */
	Target imageTarget = new Target() {
		@Override
		public void onBitmapFailed(Drawable drawable) {
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			saveBitmap(bitmap);
		}

		@Override
		public void onPrepareLoad(Drawable drawable) {
		}
	};

	/**
	 * Shows the wait drawable until Picasso delivers the image. It records url in imageUrl, so the
	 * wish bag button saves whichever image was requested last, zoomed or not.
	 */
	private void loadImage(ImageView imageView, final ProgressBar progressBar,
			String url) {

		imageView.setImageDrawable(getResources().getDrawable(R.drawable.wait));

		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
		imageUrl = url;
		Picasso.with(this).load(url).fit().centerCrop().into(imageView, new Callback() {
			@Override
			public void onSuccess() {
				progressBar.setVisibility(View.INVISIBLE);
				return;
			}

			@Override
			public void onError() {
			}
		});
	}

	/**
	 * Appends the next page of the shared search. It needs DataStore.currentSearch to be non-null.
	 */
	public void loadMoreProducts() {
		SearchFilters searchFilters = DataStore.currentSearch;
		if (searchFilters.loaded) {
			return;
		}

		// check connection
		if (AppSettings.isNetworkAvailable() == false) {
			// Returns before loading is set, so being offline never leaves navigation blocked.
			ScreenUtils.showNoInternetToast((Context) this);
			return;
		}

		loading = true;

		// move to next page at end of list
		page = page + AppSettings.productBatchSize;

		ProductSearchTask productSearchTask = new ProductSearchTask(this, this,
				searchFilters, "products",
				ProductSearchTask.SortOrder.Relevancy.ordinal(), page);
		productSearchTask.execute();
	}

	/**
	 * A product's triggersNextPage flag is a one-shot page trigger here. It is cleared before the
	 * fetch starts, so returning to that product does not fetch the same page again.
	 */
	private void loadPendingPage() {
		boolean loadPage = false;

		Product item = items.get(index);
		if (item.triggersNextPage) {
			loadPage = true;
			item.triggersNextPage = false;
		}

		if (loadPage) {
			loadMoreProducts();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime(getClass().getName());
		super.onCreate(savedInstanceState);

		// setup the custom actionBar
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.ssitemview_actionbar, null);
		getActionBar().setCustomView(v);

		// The index extra must lie within the chosen list; lastIndex and the first image load
		// below use it directly.
		setContentView(R.layout.ssitemview);

		appName = getResources().getString(R.string.app_name).toLowerCase();
		// initialize interstitial ads
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// the item that was selected by the user on the previous page
			index = extras.getInt("index");
			// the calling screen, used as analytics label
			sourceScreen = extras.getString("calledFrom");

			// determine browse mode
			type = extras.getInt("type");
			// Type 1 pages through SharedState.productList.products. Every other type uses the daily
			// search record, which is also the list that later pages replace items with.
			if (type == 1) {
				// use items from the shared item list
				items = SharedState.productList.products;
			} else {
				if (DataStore.currentSearch != null)
					items = DataStore.currentSearch.results;
			}

			browseOnly = extras.getBoolean("browseOnly");
		}

		titleView = (TextView) findViewById(R.id.title);

		// get Views
		ImageView zero = (ImageView) findViewById(R.id.sszero);
		flipper = (ViewFlipper) findViewById(R.id.ssflipper);

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils
				.loadAnimation(this, R.anim.slide_right_out);

		// Fades are used only until the first swipe; from then on the slide animations stay in
		// place.
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		// index of the last item
		lastIndex = items.size() - 1;

		loadImage(zero, (ProgressBar) findViewById(R.id.progress_zero),
				items.get(index).bestImageUrl);

		// configure image zoom
		final ImageButton zoomImage = (ImageButton) findViewById(R.id.ssItemViewZoomImage);
		// Tapping the zoom button reloads the current slot using the product's imageUrl instead of
		// the bestImageUrl used for normal paging.
		zoomImage.setVisibility(View.GONE);
		zoomImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// hide the button and load the larger image
				zoomImage.setVisibility(View.GONE);
				if (currentSlot == 0) {
					ImageView image = (ImageView) findViewById(R.id.sszero);
					loadImage(image,
							(ProgressBar) findViewById(R.id.progress_zero),
							items.get(index).imageUrl);
				} else if (currentSlot == 1) {
					ImageView image = (ImageView) findViewById(R.id.ssone);
					loadImage(image,
							(ProgressBar) findViewById(R.id.progress_one),
							items.get(index).imageUrl);
				} else {
					ImageView image = (ImageView) findViewById(R.id.sstwo);
					loadImage(image,
							(ProgressBar) findViewById(R.id.progress_two),
							items.get(index).imageUrl);
				}
			}
		});

		// add a gesture listener for image navigation
		gestureDetector = new GestureDetector(new GestureListener());

		menuBackButton = (ImageButton) findViewById(R.id.ssItemViewMenuBack);
		menuBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showPreviousItem();
			}
		});

		menuNextButton = (ImageButton) findViewById(R.id.ssItemViewMenuNext);
		menuNextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showNextItem();
			}
		});

		ImageButton wishBag = (ImageButton) findViewById(R.id.btnAddWishBag1);
		wishBag.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The image arrives in imageTarget.onBitmapLoaded, which writes the files and
				// stores the wish bag item.
				Picasso.with(SSItemView.this).load(imageUrl).into(imageTarget);
				((Application) getApplicationContext()).getTracker().send(
						new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Shopping")
								.setAction("WishBag Add click").setLabel(sourceScreen).build());

			}
		});

		ImageButton buyButton = (ImageButton) findViewById(R.id.btnBuy);
		buyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Product item = items.get(index);
				analytics = FirebaseAnalytics
						.getInstance((Application) getApplication()
								.getApplicationContext());
				Bundle bundle = new Bundle();
				bundle.putString("brand", item.getDisplayName());
				bundle.putString("price", item.formatOriginalPrice());
				bundle.putBoolean("sale", item.hasDiscount());
				bundle.putString("retailer", item.getRetailerName());
				analytics.logEvent("click_btn_info", bundle);

				openStore();
			}
		});

	}

	/**
	 * Inflates the item menu and keeps its share action provider.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Both menu resources must contain ssItemMenuShare, since its provider is read
		// unconditionally below.
		if (browseOnly == true) {
			inflater.inflate(R.menu.ssitemviewbrowse, menu);
		} else {
			inflater.inflate(R.menu.ssitemview, menu);
		}

		MenuItem shareItem = menu.findItem(R.id.ssItemMenuShare);
		shareProvider = (ShareActionProvider) shareItem.getActionProvider();

		return true;
	}

	/**
	 * Determine which of the ActionBar items was selected by the user.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}

		if (item.getItemId() == R.id.ssItemMenuShare) {
			shareItem();
			return true;
		}

		if (item.getItemId() == R.id.ssItemMenuInfo) {
			openDetails();
			return true;
		}

		if (item.getItemId() == R.id.ssItemMenuSimilar) {
			openSimilar();
			return true;
		}

		if (item.getItemId() == R.id.ssItemMenuOneBrand) {
			openOneBrand();
			return true;
		}

		if (item.getItemId() == R.id.ssItemMenuBuy) {
			openStore();
			analytics = FirebaseAnalytics.getInstance((Application) getApplication().getApplicationContext());
			Bundle bundle = new Bundle();
			Product product = items.get(index);
			bundle.putString("brand", product.getDisplayName());
			bundle.putString("price", product.formatOriginalPrice());
			bundle.putBoolean("sale", product.hasDiscount());
			bundle.putString("retailer", product.getRetailerName());
			analytics.logEvent("click_btn_buy_menu", bundle);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void openDetails() {
		// remember the selected product for the details screen
		SharedProducts.selectedProduct = items.get(index);

		Intent i = new Intent(this, SSItemDetails.class);
		startActivityForResult(i, 0);
	}

	private String cachedImagePath = null;

	/**
	 * Both tasks run in the background, one after the other on AsyncTask's serial executor, so the
	 * link is shortened before the share image is ready. A failed shortening is only logged, and
	 * the share still goes ahead.
	 */
	private void shareItem() {
		Product current = items.get(index);
		ShortenUrlTask shortenTask = new ShortenUrlTask(this, this,
				current.clickUrl);
		shortenTask.execute();

		// prepare the share image
		ShareContentTask shareContentTask = new ShareContentTask(this, this,
				current.thumbnailUrl, getCachedImagePath());
		shareContentTask.execute();
	}

	/**
	 * Built once, so every share overwrites the same cached image file.
	 */
	private String getCachedImagePath() {
		if (cachedImagePath != null)
			return cachedImagePath;
		cachedImagePath = AppSettings.imagesDir + "mallcache.jpg";
		return cachedImagePath;
	}

	@Override
	public void onShareContentReady() {
		updateShareIntent();
	}

	/**
	 * Only a response with statusCode "OK" is used, and its results object must be keyed by the
	 * product's current link. On success the link is replaced, so later shares and openStore use
	 * the short form.
	 */
	@Override
	public void onShortened(JSONObject result) {
		// the item whose link was shortened
		Product current = items.get(index);

		try {
			if (result.has("results") && result.has("statusCode")
					&& result.getString("statusCode").equals("OK")) {
				// look up the entry for the item's link
				JSONObject shortenedUrl = (JSONObject) result.getJSONObject(
						"results").getJSONObject(current.clickUrl);
				if (shortenedUrl.has("shortUrl")) {
					String displayUrl = shortenedUrl.getString("shortUrl");
					// replace the item's link with the short one
					items.get(index).clickUrl = displayUrl;
					Log.e("", "link: " + displayUrl);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	String shareText = "";
	String shareImagePath = "";

	/**
	 * shareProvider comes from onCreateOptionsMenu, so the menu must be created before share
	 * content is ready.
	 */
	public void updateShareIntent() {

		Product current = items.get(index);
		ShortenUrlTask shortenTask = new ShortenUrlTask(this, this,
				current.clickUrl);
		shortenTask.execute();

		current = items.get(index);
		// The share footer depends on whether the app name contains "licious".
		if (getResources().getString(R.string.app_name).contains("licious"))
			shareText = current.clickUrl.toString()
					+ "\r\n\n\r\n\r Created with Stylicious http://www.app-one.example";
		else
			shareText = current.clickUrl.toString()
					+ "\r\n\n\r\n\r Created with Modman http://www.app-two.example";

		shareImagePath = getCachedImagePath();

		// Create an intent that shares an image from a Uri.
		Intent shareIntent = ShareHelper.createShareIntent(this, shareText,
				shareImagePath, "Shop Item");

		// Update the Share intent.
		shareProvider.setShareIntent(shareIntent);
	}

	/**
	 * Refreshes the view when focus returns, or closes if there are no items.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus gain, including the return from details or the web view, so the
		// title and arrows reflect any changes.
		if (hasFocus) {

			// close if there are no items
			if (items.size() == 0)
				finish();
			else
				refreshView();
		}
	}

	/**
	 * Returns null only when currentSlot is outside 0..2, which the navigation code never sets.
	 */
	private ImageView getCurrentIndicator() {
		ImageView item = null;
		switch (currentSlot) {
		case 0:
			item = (ImageView) findViewById(R.id.redzero);
			break;
		case 1:
			item = (ImageView) findViewById(R.id.redone);
			break;
		case 2:
			item = (ImageView) findViewById(R.id.redtwo);
			break;
		default:
			break;
		}

		return item;
	}

	private void refreshView() {
		// refresh navigation arrow visibility
		menuNextButton.setVisibility(View.VISIBLE);
		menuBackButton.setVisibility(View.VISIBLE);
		// Arrows hide at the bounds. With a single product (index 0 == lastIndex), both are
		// hidden.
		if (index == 0)
			menuBackButton.setVisibility(View.GONE);
		if (index == lastIndex)
			menuNextButton.setVisibility(View.GONE);

		Product current = items.get(index);

		titleView.setText("(" + current.formatSalePrice() + ") "
				+ current.getBrandName());

		ImageView ind = getCurrentIndicator();
		if (current.hasDiscount())
			ind.setVisibility(View.VISIBLE);
		else
			ind.setVisibility(View.GONE);

		// possibly load pending page of items
		loadPendingPage();
	}

	private void showNextItem() {
		// do nothing if loading is in progress
		if (loading == true)
			return;

		// do nothing at end of list
		if (index == lastIndex)
			return;

		// The slide direction must be set before showNext, or the previous direction's animation
		// would play.
		flipper.setInAnimation(slideLeftIn);
		flipper.setOutAnimation(slideLeftOut);

		// stop at end of list
		if (index == lastIndex) {
			index = lastIndex;
		} else
			index++;

		// show ad if applicable
		if (showAd == true && appName.contains("stylicious")) {
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
			AdView adBanner = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().setGender(2).build();
			adBanner.loadAd(adRequest);
			showAd = false;
		} else if (showAd == true) {
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
			AdView adBanner = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().setGender(1).build();
			adBanner.loadAd(adRequest);
			showAd = false;
		}

		// load and display images
		if (currentSlot == 0) {
			currentSlot = 1;
			ImageView image1 = (ImageView) findViewById(R.id.ssone);
			loadImage(image1, (ProgressBar) findViewById(R.id.progress_one),
					items.get(index).bestImageUrl);
		} else if (currentSlot == 1) {
			currentSlot = 2;
			ImageView image2 = (ImageView) findViewById(R.id.sstwo);
			loadImage(image2, (ProgressBar) findViewById(R.id.progress_two),
					items.get(index).bestImageUrl);
		} else {
			currentSlot = 0;
			ImageView image0 = (ImageView) findViewById(R.id.sszero);
			loadImage(image0, (ProgressBar) findViewById(R.id.progress_zero),
					items.get(index).bestImageUrl);
		}

		// prepare to show ad
		if (index % 5 == 3)
			showAd = true;

		flipper.showNext();

		refreshView();
	}

	private void showPreviousItem() {
		// do nothing if loading is in progress
		if (loading == true)
			return;

		// do nothing at start of list
		if (index == 0)
			return;

		flipper.setInAnimation(slideRightIn);
		flipper.setOutAnimation(slideRightOut);

		// stop at start of list
		if (index == 0) {
			index = 0;
		} else
			index--;

		// load and display images
		if (currentSlot == 0) {
			currentSlot = 2;
			ImageView image1 = (ImageView) findViewById(R.id.sstwo);
			loadImage(image1, (ProgressBar) findViewById(R.id.progress_two),
					items.get(index).bestImageUrl);
		} else if (currentSlot == 2) {
			currentSlot = 1;
			ImageView image2 = (ImageView) findViewById(R.id.ssone);
			loadImage(image2, (ProgressBar) findViewById(R.id.progress_one),
					items.get(index).bestImageUrl);
		} else {
			currentSlot = 0;
			ImageView image0 = (ImageView) findViewById(R.id.sszero);
			loadImage(image0, (ProgressBar) findViewById(R.id.progress_zero),
					items.get(index).bestImageUrl);
		}
		flipper.showPrevious();

		refreshView();

	}

	/**
	 * Hides the hints after 3000 ms. The 1000 ms ticks do nothing.
	 */
	public void startHideTimer() {
		hideTimer = new CountDownTimer(3000, 1000) {

			public void onTick(long millisUntilFinished) {
				// nothing yet
			}

			public void onFinish() {
				// The flag must be cleared before calling toggleTapHints(false), because that
				// method returns early while it is set.
				tapHintsShown = false;
				toggleTapHints(false);
			}
		};
		hideTimer.start();
		tapHintsShown = true;
	}

	private void toggleTapHints(boolean visible) {

		// While hints are showing, further taps neither restart the timer nor hide the hints
		// early.
		if (tapHintsShown == true)
			return;

		TextView tapForOptions0 = (TextView) findViewById(R.id.tapForOptions0);
		TextView tapForOptions1 = (TextView) findViewById(R.id.tapForOptions1);
		TextView tapForOptions2 = (TextView) findViewById(R.id.tapForOptions2);

		if (visible) {
			tapForOptions0.setVisibility(View.VISIBLE);
			tapForOptions1.setVisibility(View.VISIBLE);
			tapForOptions2.setVisibility(View.VISIBLE);
			startHideTimer();
		} else {
			tapForOptions0.setVisibility(View.INVISIBLE);
			tapForOptions1.setVisibility(View.INVISIBLE);
			tapForOptions2.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			toggleTapHints(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent downEvent, MotionEvent upEvent,
				float velocityX, float velocityY) {
			try {
				// ignore mostly vertical flings
				if (Math.abs(downEvent.getY() - upEvent.getY()) > 250)
					return false;
				if (downEvent.getX() - upEvent.getX() > 120
						&& Math.abs(velocityX) > 200) {
					// right to left swipe
					showNextItem();
				} else if (upEvent.getX() - downEvent.getX() > 120
						&& Math.abs(velocityX) > 200) {
					// left to right swipe
					showPreviousItem();
				}
			} catch (Exception e) {
				// nothing
			}

			// Always false, so even a handled swipe does not report the event as consumed.
			return false;
		}
	}

	/**
	 * Without a current search, dummy filters with itemType -1 send the type into the product's own
	 * category group.
	 */
	private void fillWishBagItem(Item item, String guid,
			boolean addedFromHotList) {
		// the product being added
		Product selected = items.get(index);

		// read search filters from the current search
		SearchFilters filters = DataStore.currentSearch;

		// fall back to dummy filters
		if (filters == null) {
			filters = new SearchFilters("Dummy", "Dummy", -1, -1, -1);
		}

		// read or synthesize category group
		item.style = 1;
		// Example: itemType 2 with sortOrder 3 gives type 3 and category = filters.itemExtraValue. A
		// sortOrder of 1..4 overrides the group in both branches.
		if (filters.itemType >= 0 && !filters.useBrandId) {
			// use the category type from the filters
			item.type = filters.itemType;

			// override group if in a lower range
			if (selected.sortOrder > 0 && selected.sortOrder <= 4) {
				item.type = selected.sortOrder;
			}

			item.category = filters.itemExtraValue;
		} else {
			item.type = selected.getCategoryGroup();

			// override group if in a lower range
			if (selected.sortOrder > 0 && selected.sortOrder <= 4) {
				item.type = selected.sortOrder;
			}

			// set extra value based on the category group
			switch (item.type) {
			case 1:
				item.category = selected.getTopsCode();
				break;
			case 2:
				item.category = selected.getBottomsCode();
				break;
			case 3:
				item.category = selected.getShoesCode();
				break;
			case 4:
				item.category = selected.getBagCode();
				break;
			}
		}
		item.season = 1;
		item.dateCreated = new Date();
		item.favorite = addedFromHotList;

		// Only the file name is stored, not the folder prefix used by saveBitmap.
		item.photo = guid;

		item.tags = selected.getProductName();
		item.extraInt1 = ItemCatalog.wishItemExtraInt1;
		item.extraString1 = selected.clickUrl;
		item.extraString2 = selected.getBrandName() + " "
				+ getResources().getString(R.string.forPrice) + " "
				+ selected.formatSalePrice();
		item.extraString3 = "";

		// informal receipt
		Toast.makeText(this, R.string.addedToWishBag, Toast.LENGTH_SHORT)
		.show();

	}

	/**
	 * Writes the full image under AppSettings.imagesDir and a half-size thumbnail under
	 * AppSettings.thumbnailsDir, both named by a fresh UUID. If either write throws, it returns before
	 * any Item is created.
	 */
	private void saveBitmap(Bitmap photo) {
		// generate filename
		String guid = UUID.randomUUID().toString();
		String fullPath = AppSettings.imagesDir + guid + ".jpg";
		String thumbnailPath = AppSettings.thumbnailsDir + guid + "_thumbnail.jpg";

		// thumbnail file
		File thumbnailFile = new File(thumbnailPath);
		FileOutputStream photoStream;
		FileOutputStream thumbnailPathStream;
		try {
			File ourPhotoFile = new File(fullPath);
			photoStream = new FileOutputStream(ourPhotoFile);
			photo.compress(Bitmap.CompressFormat.JPEG,
					BitmapUtils.thumbQuality, photoStream);
			photoStream.close();
		} catch (Exception cantWrite) {
			cantWrite.printStackTrace();
			return;
		}

		try {
			thumbnailPathStream = new FileOutputStream(thumbnailFile);

			BitmapDrawable scaledThumbnail = BitmapUtils.toScaledDrawable(this,
					photo, 0.5F);

			scaledThumbnail.getBitmap().compress(Bitmap.CompressFormat.JPEG,
					BitmapUtils.defaultQuality, thumbnailPathStream);
			thumbnailPathStream.close();

			// The scaled copy is not used after being written, so it is recycled here.
			scaledThumbnail.getBitmap().recycle();

		} catch (IOException ioExc) {
			ioExc.printStackTrace();
			return;
		}

		// build the Item and save it
		Item item = new Item();
		boolean fromHotList = false;
		String fileName = guid + ".jpg";
		fillWishBagItem(item, fileName, fromHotList);
		item.wish = 1;

		saveToCategory(item);
		item.update();

		onSaveComplete();

	}

	public static void saveToCategory(Item item) {
		// Types 1..7 map to DataStore lists. Any other type is added to none, but the caller still
		// runs item.update().
		switch (item.type) {
		case 1:
			DataStore.addTop(item);
			break;
		case 2:
			DataStore.addBottom(item);
			break;

		case 3:
			DataStore.addShoe(item);
			break;

		case 4:
			DataStore.addAccessory(item);
			break;

		case 5:
			DataStore.addSide(item);
			break;

		case 6:
			DataStore.addExtra(item);
			break;

		case 7:
			DataStore.addOther(item);
			break;
		}

	}

	private void onSaveComplete() {
		return;
	}

	/**
	 * Hands the page to SharedProducts.currentActivity first. items is re-read afterwards, so a
	 * change that call makes to currentSearch.results is picked up, and the next arrow and bound
	 * move with it.
	 */
	@Override
	public void onProductsLoaded(JSONArray result) {
		// pass the results on
		SharedProducts.currentActivity.onProductsLoaded(result);

		// point to new batch of records
		items = DataStore.currentSearch.results;

		// index of the last item
		lastIndex = items.size() - 1;

		// loading finished
		loading = false;
	}

	/**
	 * Nothing is searched here. The new query is left in the shared filters and the screen closes.
	 */
	private void openSimilar() {
		// dig out selected item for the display
		Product selected = items.get(index);

		// current search filters, or new ones for the next screen if there are none
		SearchFilters filters = DataStore.currentSearch;
		if (filters == null)
			DataStore.currentSearch = filters = new SearchFilters("Dummy", "Dummy", -1, -1, -1);

		// prepare search with this item and open search browser
		String keywords = "";
		ArrayList<String> queryColors = new ArrayList<String>();
		int max_colors = 3;
		StringTokenizer tokenizer = new StringTokenizer(
				selected.getDescription());

		// add up to 3 colors to the query
		while (tokenizer.hasMoreTokens()) {
			String word = tokenizer.nextToken();

			// don't look up words consisting of two letters of less
			if (word.length() <= 2)
				continue;

			// capitalize the word
			String queryWord = word.substring(0, 1).toUpperCase()
					+ word.substring(1).toLowerCase();

			HistogramUrls.addMatchingColors(queryWord, queryColors,
					max_colors);
			if (queryColors.size() >= max_colors)
				break;
		}

		// Each color gets a trailing "+". For example, colors A and B give "A+B+", and the color
		// name match, if any, is appended after them.
		for (String color : queryColors)
			keywords += color + "+";

		queryColors.clear();

		// add one match from the item's color name
		if (selected.getColorName() != null
				&& selected.getColorName().length() > 0) {
			String colorName = selected.getColorName();
			if (colorName.length() > 2) {
				String queryColor = colorName.substring(0, 1).toUpperCase()
						+ colorName.substring(1).toLowerCase();
				HistogramUrls.addMatchingColors(queryColor, queryColors, 1);
				if (queryColors.size() > 0) {
					keywords += queryColors.get(0);
				}
			}
		}

		// use brand name as keywords, if still empty
		if (keywords == null || keywords.trim().length() == 0)
			keywords = selected.getBrandName().replaceAll(" ", "+");

		// execute new search using regular search mechanism
		filters.verified = true;
		filters.query = keywords;

		finish();
	}

	/**
	 * Like openSimilar, this only rewrites the shared filters and closes the screen.
	 */
	private void openOneBrand() {
		// dig out selected item for the display
		Product selected = items.get(index);

		// current search filters, or new ones for the next screen if there are none
		SearchFilters filters = DataStore.currentSearch;
		if (filters == null)
			DataStore.currentSearch = filters = new SearchFilters("Dummy", "Dummy", -1, -1, -1);

		// execute new search using regular search mechanism
		filters.useBrandId = true;
		filters.brandId = selected.brandId;

		filters.verified = true;

		filters.brandName = selected.getDisplayName();

		finish();
	}

	private void openStore() {
		Product selected = items.get(index);
		String storePath = selected.clickUrl;
		String title = selected.getDisplayName();

		// add a scheme to links without one
		if (!(storePath.startsWith("http://") || storePath
				.startsWith("https://"))) {
			storePath = "http://" + storePath;
		}

		Intent in = new Intent(SSItemView.this, WebViewActivity.class);
		in.putExtra("extra_webview_url", storePath);
		in.putExtra("extra_webview_title", title);
		startActivity(in);
	}

	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime(getClass().getName());
		super.onResume();
	}

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime(getClass().getName());
		super.onStart();
	}

}
