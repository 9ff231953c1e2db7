/*
 * Sets up process-wide static state when the process starts. onCreate opens the writable database
 * into DataStore and hands resources to Outfit and Product. It then derives storage paths into
 * AppSettings, creates the export folder, and records the connectivity manager, locale strings and
 * a currency symbol. It installs CrashHandler last. Other classes read these static fields
 * afterwards, so they are filled only once onCreate has run. getTracker creates the analytics
 * tracker lazily and returns the same instance on later calls.
 */
package com.sysavio.stylicious;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import com.sysavio.modman.R;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.DatabaseHelper;
import com.sysavio.stylicious.model.Outfit;
import com.sysavio.stylicious.product.model.Product;
import com.sysavio.stylicious.utils.CrashHandler;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.Locale;

@SuppressLint("NewApi")
public class Application extends MultiDexApplication implements ComponentCallbacks2 
{
	/**
	 * Lower-cased application label, filled in onCreate and null before that; it decides which
	 * backup folder name is used.
	 */
	public static String appName;
    
    Tracker tracker = null;
    
    /**
     * Synchronized so that concurrent first calls create only one tracker; later calls return the
     * cached instance.
     */
    synchronized public Tracker getTracker() 
    {
      if (tracker == null) 
      {
        tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
      }
      return tracker;
    }

	@Override
	public void onCreate()
	{
		super.onCreate();

		DataStore.databaseHelper = new DatabaseHelper(this);
		DataStore.database = DataStore.databaseHelper.getWritableDatabase();
		
		Outfit.loadStringArrays(getResources());
		Product.resources = getResources();
		
		// Each path is the File from getExternalFilesDir turned into a string with a trailing
		// slash, so callers can append a file name directly.
		AppSettings.thumbnailsDir = getBaseContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/.Thumbnails/") + "/";
		AppSettings.imagesDir = getBaseContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/.Images/") + "/";
		AppSettings.tempPhotoDir = getBaseContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/.Tmp/") + "/";
		AppSettings.filesDir = getBaseContext().getExternalFilesDir(null) + "/";
		AppSettings.backupDir = getBaseContext().getExternalFilesDir(null) + "/";
		// There is no separator before the suffix, so a files directory of /x/files gives the
		// sibling name /x/files_tmp.
		AppSettings.restoreTempDir = getBaseContext().getExternalFilesDir(null) + "_tmp";
		
		appName = getResources().getString(R.string.app_name).toLowerCase();
		String backupLocation = "ModManBackup";
		// Example: a label containing "Stylicious" lower-cases to contain "stylicious" and selects
		// StyliciousBackup; any other label keeps ModManBackup.
		if (appName.contains("stylicious"))
			backupLocation = "StyliciousBackup";
		AppSettings.exportDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + backupLocation;
		File externalDir = new File(AppSettings.exportDir);
		if (!externalDir.exists()) {
			externalDir.mkdirs();
		}
		
		AppSettings.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		AppSettings.localeCode = Locale.getDefault().toString().toLowerCase(); // en_us /de_de /fr_be
		AppSettings.languageCode = Locale.getDefault().getDisplayLanguage().toLowerCase();
		// currencySymbol is set only in the matched cases below. Otherwise it keeps its prior
		// value. Example: en_gb gives £, any locale containing "zh" gives ¥, and a "deutsch" or
		// "français" display language gives € unless the locale is fr_ca.
		if (AppSettings.languageCode.equals("deutsch") || AppSettings.languageCode.equals("de_de") || AppSettings.languageCode.equals("français"))
		{
			if (!AppSettings.localeCode.equals("fr_ca"))
				AppSettings.currencySymbol = "€";
		}
		else
		{
			if (AppSettings.localeCode.equals("en_gb") )
				AppSettings.currencySymbol = "£";
			else if (AppSettings.localeCode.contains("zh"))
				AppSettings.currencySymbol = "¥";
		}
		
        // Installed last, it replaces the default handler for every thread that has no handler of
        // its own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}
	/**
	 * Returns 1 when external storage reports MEDIA_MOUNTED and 0 for every other state, including
	 * a read-only mount.
	 */
	public int getStorageStatus() {
		int statusFlag;
		
		String sdCardStatus = Environment.getExternalStorageState();
		if (sdCardStatus.equals(Environment.MEDIA_MOUNTED))
		{
			statusFlag = 1;
		}
		else
		{
			statusFlag = 0;
		}
		
		return statusFlag;
	}

}
