/*
 * Hosts the app's main screen. onCreate records a startup trace and caches the smaller screen
 * side. It then picks one of two ad app IDs by whether the lowercased app name contains
 * "stylicious", sets remote-config defaults and starts a fetch, applies the theme, inflates the
 * layout and builds the pager. setupViewPager wires a ViewPager to a tab indicator, handles
 * positions 1 to 4 specially, and publishes screen sizes into static fields of DataStore,
 * AppSettings and ItemCatalog. setCurrentPage stores a tab request that the page listener uses
 * when position 4 scrolls, and the options menu starts the remaining features.
 */
package com.sysavio.stylicious.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ShareActionProvider;

import com.sysavio.modman.R;
import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.adapters.MainPagerAdapter;
import com.sysavio.stylicious.fragments.CalendarFragment;
import com.sysavio.stylicious.fragments.ShoppingContainerFragment;
import com.sysavio.stylicious.fragments.WardrobeFragment;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.globals.ItemCatalog;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.product.model.SearchFilters;
import com.sysavio.stylicious.utils.BackupExportTask;
import com.sysavio.stylicious.utils.ScreenUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.viewpagerindicator.TabPageIndicator;

public class MainScreenActivity extends FragmentActivity {

	/**
	 * Lowercased app name, kept static so other classes can read it once onCreate has run; the ad
	 * setup below branches on it.
	 */
	public static String appName;
	MainPagerAdapter pagerAdapter;
	ViewPager pager;
	ActionBar actionBar;
	Menu menu;
	private ShareActionProvider shareProvider;
	/**
	 * Taken from the launching intent's "param1" extra; 0 means no reminder request.
	 */
	long reminderTime = 0;
    private FirebaseAnalytics analytics;

	private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
	private boolean initialized;
	/**
	 * Set by setCurrentPage and cleared by the first scroll callback at position 4 that applies
	 * scrollPosition.
	 */
	private boolean scrollPending;
	private int scrollPosition;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime(
				"com.sysavio.stylicious.activities.MainScreenActivity"
		);
		super.onCreate(savedInstanceState);

		analytics = FirebaseAnalytics.getInstance(this);
		// Smaller of the display's width and height, computed before any layout exists; see
		// getSmallestScreenDimension.
		ItemCatalog.smallestDisplaySide = getSmallestScreenDimension();
		appName = getResources().getString(R.string.app_name).toLowerCase();
		// Init Firebase
		remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
		com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings remoteConfigSettings = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder().build();
        if(appName.contains("stylicious")) {
            MobileAds.initialize(this, "YOUR_PRIMARY_ADMOB_APP_ID");
        }
        else {
            MobileAds.initialize(this, "YOUR_SECONDARY_ADMOB_APP_ID");
        }
		// Defaults are installed before the fetch starts, so the reads in the fetch listener
		// return these defaults when the fetch fails or nothing has been activated yet.
		remoteConfig.setConfigSettings(remoteConfigSettings);
		remoteConfig.setDefaults(R.xml.remote_config_defaults);

        fetchRemoteConfig();

		// The theme is set before setContentView so the inflated layout picks it up;
		// setupViewPager then needs that layout for its findViewById calls.
		setTheme(R.style.Theme_Fabu);
		setContentView(R.layout.activity_main_screen);

		setupViewPager();
	}

	private void setupViewPager() {
		// "param1" defaults to 0, and 0 means no request. Any other value opens page 3 below.
		if(getIntent().getExtras() != null) {
			reminderTime = getIntent().getExtras().getLong("param1", 0);
		}
		setupActionBar();

		// The adapter receives reminderTime by value, so clearing the field later does not change
		// the argument it got; notifyDataSetChanged in the listener is what asks it to refresh.
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), reminderTime);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// Pages within four positions of the current one are kept, which from any page covers
		// positions 0 to 4, so none of those fragments are destroyed while swiping between them.
		pager.setOffscreenPageLimit(4);
		TabPageIndicator tabIndicator = (TabPageIndicator) findViewById(R.id.tab_pager_indicator_main_view);
		tabIndicator.setViewPager(pager);

		// Example: an intent whose param1 holds a nonzero timestamp opens on position 3 instead of
		// the first page.
		if(reminderTime != 0) {
			pager.setCurrentItem(3);
		}

		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Selects the requested tab whenever the page at position 4 scrolls
			@Override
			public void onPageScrolled(int i, float offset, int offsetPixels) {
				// Runs on every scroll frame while position 4 is the left-hand page, so once the
				// pending request has been used, later scrolls here select tab 0 again.
				if(i == 4) {
                    ShoppingContainerFragment shoppingContainerFragment = ((ShoppingContainerFragment)pagerAdapter.getFragmentAt(pager, i));

				    if (scrollPending) {
                        shoppingContainerFragment.selectTab(scrollPosition);
                        scrollPending = false;
                    }
				    else {
                        shoppingContainerFragment.selectTab(0);
                    }
				}
			}

			@Override
			public void onPageSelected(int i) {
				com.google.android.gms.analytics.Tracker tracker = ((Application) getApplication()).getTracker();
				// reminderTime is one-shot. The first selection of any page other than 3 clears it.
				if(i != 3 && reminderTime != 0) {
					reminderTime = 0;
					pagerAdapter.notifyDataSetChanged();
				}
				// Position 1 turns DataStore.customMode off and position 4 turns it on; positions
				// 0, 2 and 3 leave it unchanged, so its value depends on which of 1 or 4 was
				// selected last.
				if(i == 1) {
					DataStore.customMode = false;
					((WardrobeFragment)pagerAdapter.getFragmentAt(pager, i)).applyDefaultFilter();
					tracker.setScreenName("Home");
				} else if(i == 4) {
					DataStore.customMode = true;
					((ShoppingContainerFragment)pagerAdapter.getFragmentAt(pager, i)).refreshPageFragment();
					tracker.setScreenName("Calendar");
				} else if(i == 2) {
					tracker.setScreenName("My Closet");
				} else if(i == 3) {
					((CalendarFragment)pagerAdapter.getFragmentAt(pager, i)).refreshList();
					tracker.setScreenName("Lookbook");
				}

				// A hit is sent for every selection; position 0 sets no screen name, so its hit
				// carries whatever name the tracker last held.
				tracker.send(new HitBuilders.ScreenViewBuilder().build());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Screen size is published twice: through ScreenUtils into DataStore, and from the default
		// display's metrics into AppSettings and ItemCatalog.
		DataStore.screenHeight = ScreenUtils.getScreenHeight(this);
		DataStore.screenWidth = ScreenUtils.getScreenWidth(this);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		AppSettings.screenHeight = metrics.heightPixels;
		ItemCatalog.displayHeight = metrics.heightPixels;
		ItemCatalog.displayWidth = metrics.widthPixels;
		ItemCatalog.displayDensityDpi = metrics.densityDpi;
		initialized = true;
	}

	void setupActionBar() {

		actionBar = getActionBar();

		// Inflate your custom layout
		final View actionBarLayout = View.inflate(this, R.layout.action_bar_main, null);
		// The custom layout takes the place of the title and home icon, which are both switched
		// off next.
		actionBar.setCustomView(actionBarLayout);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

    /**
     * Example: setCurrentPage(4, true, 2) moves to position 4, and the next scroll callback there
     * selects tab 2 and clears the flag.
     */
    public void setCurrentPage(int position, boolean scrollPending, int scrollPosition) {
        pager.setCurrentItem(position);
        this.scrollPending = scrollPending;
        this.scrollPosition = scrollPosition;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.menu = menu;
		getMenuInflater().inflate(R.menu.main_screen, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Looked up each time the menu is prepared, so the share case below finds a provider once
		// the menu has been prepared.
		shareProvider = (ShareActionProvider)menu.findItem(R.id.btnShareStylicious).getActionProvider();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.btnTravel:
				((Application)getApplicationContext()).getTracker().send(new HitBuilders.EventBuilder().setCategory("Stylicious Main").setAction("Stylicious Suitcase click").build());
				Intent suitcaseIntent = new Intent(this, SuitcaseActivity.class);
				startActivityForResult(suitcaseIntent, 0);
				return true;
			case R.id.btnContactUs:
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				// EXTRA_EMAIL carries the recipient list from AppSettings.supportEmails; no
				// subject or body is set.
				emailIntent.putExtra(Intent.EXTRA_EMAIL, AppSettings.supportEmails);
				emailIntent.setType("plain/text");
				startActivity(emailIntent);
				return true;
			case R.id.btnHelp:
				openUrl("www.wardrobe-app.example/android-help");
				return true;
			case R.id.action_settings:
				startActivity(new Intent(this, SettingsActivity.class));
				return true;
			case R.id.btnRateUs:
				Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.sysavio.modman");
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				startActivity(launchBrowser);
				return true;
			case R.id.btnShareStylicious:
					Intent emailShareIntent = new Intent(Intent.ACTION_SEND);
					String title = getResources().getString(R.string.more_email_share_title);
					String body = getResources().getString(R.string.more_email_share_body);
					emailShareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
					emailShareIntent.putExtra(Intent.EXTRA_TEXT, body);
					emailShareIntent.setType("plain/text");
					// Only hands the intent to the share provider; nothing is started here.
					shareProvider.setShareIntent(emailShareIntent);

					return true;
			case R.id.btnFacebook:
				openUrl("http://www.facebook.com/wardrobeapp");
				return true;
			case R.id.btnTwitter:
				openUrl("http://www.twitter.com/WardrobeApp");
				return true;
			case R.id.btnNotes:
				Intent notesIntent = new Intent(getBaseContext(), NotesActivity.class);
				notesIntent.putExtra("fileName", "notes.txt");
				notesIntent.putExtra("title", getResources().getString(R.string.fashionNotes));
				startActivityForResult(notesIntent, 0);				
				return true;
			case R.id.btnBackup:
				showExportDialog();
				return true;
			case R.id.btnRestore:
				startRestore();
				return true;
			case R.id.btnTermsAndCondition:
				// Same scheme rule as openUrl, but the page opens inside WebViewActivity, with the
				// URL and a localized title passed as extras.
				String url = "http://www.wardrobe-app.example/tac";
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}

				Intent webIntent = new Intent(this, WebViewActivity.class);
				webIntent.putExtra("extra_webview_url", url);

				webIntent.putExtra("extra_webview_title", getResources().getString(R.string.more_terms));
				startActivity(webIntent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	private void openUrl(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}

		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(launchBrowser);
	}


	private void showExportDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.exportData);
		builder.setIcon(R.drawable.ic_menu_export);
		// Not cancelable, so the dialog closes only through its two buttons; the backup task is
		// created only by the positive one and gets this activity.
		builder.setMessage(R.string.exportDataMsg).setCancelable(false).setPositiveButton(R.string.export, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				new BackupExportTask(MainScreenActivity.this).execute();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();

		alert.show();		
	}

	
	private void startRestore() {
		Intent intent = new Intent(getBaseContext(), RestoreActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * Example: a 1080 by 1920 display returns 1080; a square display returns the height, which
	 * equals the width.
	 */
	private int getSmallestScreenDimension() {
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		int width = size.x;
		int height = size.y;
		if (width >= height) {
			return height;
		}
		else {
			return width;
		}
	}

	/**
	 * Fetched values reach the getters only after activateFetched, so a failed fetch leaves the
	 * reads below on earlier activated values or the defaults.
	 */
	private void fetchRemoteConfig() {
        // Fetch with a 12-hour cache expiration
        remoteConfig
                .fetch(43200L)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                        // activateFetched() is called only when the task succeeded. The reads below run either
                        // way.
                        if (task.isSuccessful()) {
                            remoteConfig.activateFetched();
                        }

						// Search Filters
						SearchFilters.extraFilter = remoteConfig.getString("ourPicks");

						// These statics are assigned only when the fetch completes, so code that
						// reads them earlier sees their previous values.
						HolidayShopping.himProductIds = remoteConfig.getString("giftsHim");
						HolidayShopping.herProductIds = remoteConfig.getString("giftsHer");

						AppSettings.holidayEnabled = remoteConfig.getBoolean("holiday");
                    }
                });
	}

	@Override
	protected void onResume() {
		// Startup trace timestamp taken before super.onResume, matching onCreate and onStart.
		AppStartTrace.setLauncherActivityOnResumeTime(
				"com.sysavio.stylicious.activities.MainScreenActivity"
		);
		super.onResume();
	}

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime(
				"com.sysavio.stylicious.activities.MainScreenActivity"
		);
		super.onStart();
	}
}
