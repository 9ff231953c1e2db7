package com.sysavio.stylicious.globals;

import android.net.ConnectivityManager;

/**
 * Mutable process-wide statics. Nothing here synchronizes access across threads.
 */
public class AppSettings {
	//Store selected currency code
	public static String currencySymbol = "$";
	
	//PAth to files
	public static String tempPhotoDir;
	public static String thumbnailsDir;
	public static String filesDir;
	public static String backupDir;
	public static String exportDir;
	public static String imagesDir;
	public static String restoreTempDir;
	
	public static String languageCode = "en";
    
	// Contry code for localization
	public static String localeCode = "en_us";
    
    /**
     * Defaults in days. Callers may overwrite them at runtime.
     */
    public static int cacheDays = 60;
    
    //Products asked for in one search request
    public static int productBatchSize = 30;
    
    public static Integer[] emptyIcons = new Integer[] {};
    
    //Tech support emails
    public static final String[] supportEmails = new String[] {"helpdesk@mailbox.example"};
    
    ///General use variables
    //Check network connection status
	public static ConnectivityManager connectivityManager = null;
	public static String outfitImagePath = null;
	public static boolean isLoaded = false;
	public static boolean isModified = false;
	public static int currentIndex = 0;
	public static boolean isRefreshing = false;
	public static String feedCountryCode = "";
	public static boolean isFiltered = false;

	public static boolean showAll = true;
	public static boolean showSelected = false;
	
	public static int currentPage = 0;

	// Screen height in pixels, set by MainScreenActivity
	public static int screenHeight = 0;
	// Holiday shop on (remote config "holiday")
	public static boolean holidayEnabled = false;
	// Today's-sales mode, its load started, sale toggle locked, reuse DataStore.currentSearch
	public static boolean topFashionMode = false;
	public static boolean topFashionLoadStarted = false;
	public static boolean saleToggleLocked = false;
	public static boolean reuseCurrentSearch = false;
     
    /**
     * Returns false until connectivityManager is assigned. getActiveNetworkInfo is called up to
     * three times, so a network change between the calls can flip the result or give null.
     */
    public static boolean isNetworkAvailable() {
    	return connectivityManager != null && 
    			connectivityManager.getActiveNetworkInfo() != null && 
    			connectivityManager.getActiveNetworkInfo().isAvailable() && 
    			connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
