/*
 * An Android activity that shows a product grid filled either by a paged product search
 * (ProductSearchTask) or by a per-country top-fashion feed (ProductPageTask). onCreate builds or
 * reuses a SearchFilters, starts the first load, and wires up the sort spinner and the filter
 * button. Results arrive through onProductsLoaded, either directly or through onResult, which
 * parses raw JSON first; both append Products to search.results and set hasNewResults. The grid
 * adapter is told about new items only in onWindowFocusChanged, which instead resets and reloads
 * when search.verified is set. Static state in AppSettings, DataStore.currentSearch and
 * SharedProducts is shared with other screens.
 */
package com.sysavio.stylicious.activities.shopstyle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.adapters.ProductsAdapter;
import com.sysavio.stylicious.fetch.ProductListCallback;
import com.sysavio.stylicious.fetch.ProductPageCallback;
import com.sysavio.stylicious.fetch.ProductPageTask;
import com.sysavio.stylicious.fetch.ProductSearchTask;
import com.sysavio.stylicious.fetch.ProductSearchTask.SortOrder;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.product.model.Product;
import com.sysavio.stylicious.product.model.SearchFilters;
import com.sysavio.stylicious.utils.ScreenUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product grid for one subcategory, or for the per-country top-fashion feed when AppSettings.topFashionMode
 * is set. All paging state lives in the shared SearchFilters held in search.
 */
public class SSProductsView extends Activity implements ProductListCallback, ProductPageCallback {

	private String subCategoryName;
	private int subCategoryIndex;
	private int wishBagIndex;
	private String subCategoryLink;
	private int catType;
	/**
	 * Result offset sent with the next ProductSearchTask. loadMore advances it by productBatchSize
	 * for each request it sends, and it goes back to 0 whenever the search is reset.
	 */
	private int offset;

	private Spinner sortSpinner;
	/**
	 * Static, so it is shared by all instances. It is passed to every ProductsAdapter that
	 * refreshAdapter builds, while the batch-size checks in onProductsLoaded use pageLimit
	 * instead.
	 */
	private static int pageSize = 90;
	private GridView resultsGrid;
	public String category;

	/**
	 * Holds the filter and paging state shared with the adapter, the fetch tasks and, through
	 * DataStore.currentSearch, other screens. pageNumber counts the items received, results holds
	 * them, and loaded stops loadMore from sending further requests.
	 */
	SearchFilters search;

	TextView descriptionView;

	ProductsAdapter adapter;

	private String calledFrom;

	/**
	 * Item count of a full batch. A batch with fewer items marks the search loaded, and the item
	 * at pageLimit - 5 is flagged triggersNextPage.
	 */
	private int pageLimit = 0;
	/**
	 * SortOrder ordinal, which is also the spinner position, so the sortCategorySpinner array must
	 * list its entries in SortOrder order.
	 */
	private int sortCategory = SortOrder.Relevancy.ordinal();

	private boolean showSearch = true;
	/**
	 * Set true when raw feed JSON arrives in onResult, and cleared when switchCountry requests a
	 * new country feed.
	 */
	private boolean usingLocalData = false;
	
	private String jsonData = "";
	private String countryCode = "";
	private String countryName = "";
	/**
	 * Set by every load and sort change, and consumed once by onWindowFocusChanged to call
	 * notifyDataSetChanged.
	 */
	boolean hasNewResults = false;
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.shopstyle.SSProductsView");
	    super.onCreate(savedInstanceState);

		setContentView(R.layout.ssproductsview);

	    View v = LayoutInflater.from(this).inflate(R.layout.ssproductview_actionbar, null);
		getActionBar().setCustomView(v);
	    getActionBar().setDisplayShowHomeEnabled(true);
	    getActionBar().setDisplayShowCustomEnabled(true);
	    getActionBar().setDisplayShowTitleEnabled(false);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    getActionBar().setTitle("Hair Accessories");

	    sortSpinner = (Spinner) findViewById(R.id.ssProductsSortSpinner);


		
		// Static reference to the newest instance, reachable from other screens through
		// SharedProducts.
		SharedProducts.currentActivity = this;
		
		pageLimit = AppSettings.productBatchSize;
	    
		// The intent must carry extras. Without reuseCurrentSearch, wishBagIndex and catType must be
		// numeric strings, or parseInt throws.
		Bundle extras = getIntent().getExtras();
		category = extras.getString("category");
		subCategoryName = extras.getString("subCategory");
		calledFrom = extras.getString("calledFrom");
		
		descriptionView = (TextView) findViewById(R.id.descriptionCat);
		descriptionView.setText(subCategoryName);
				
		// The reuse path forces category "women" on the stored filters. It reads none of the index
		// extras, so subCategoryIndex, wishBagIndex and catType stay 0, and showSearch stays true.
		if (AppSettings.reuseCurrentSearch) {
			search = DataStore.currentSearch;
			search.category = "women";
		}else{
			subCategoryIndex = extras.getInt("subCategoryIndex");
			wishBagIndex = Integer.parseInt(extras.getString("wishBagIndex"));
			catType = Integer.parseInt(extras.getString("catType"));
			subCategoryLink = extras.getString("subCategoryLink");
			
			if (extras.containsKey("showSearch")) {
				showSearch = extras.getBoolean("showSearch");
			}
			
			// A negative subCategoryIndex reuses the filters stored in DataStore.currentSearch.
			// Otherwise new filters are built from 1-based indexes and stored there for later
			// screens.
			if (subCategoryIndex >= 0) {
				// The intent indexes are 0-based, but the filters take them one higher; for
				// example, subCategoryIndex 2 becomes 3.
				search = new SearchFilters(subCategoryLink, subCategoryName, catType, subCategoryIndex + 1, wishBagIndex + 1);

				// The constant is on the left, so a null category simply matches neither case and
				// gets no extra flag.
				if("ourPicks".equals(category)){
					search.useExtra = true;
				}
				else if("giftsHim".equals(category)){
					search.inStockOnly = true;
				}
				DataStore.currentSearch = search;

			} else
				search = DataStore.currentSearch;
		}
		
		// Check if there is network connectivity
		if (!AppSettings.isNetworkAvailable()) {
		    // Without network only a toast is shown. No load starts, but the grid, spinner and
		    // filter button below are still set up.
		    ScreenUtils.showNoInternetToast((Context) this);
		}else{
			// If top-fashion mode is on but a load has already started, this branch does nothing,
			// so a recreated screen keeps the search chosen above and fetches nothing.
			if (AppSettings.topFashionMode) {
				// topFashionLoadStarted makes the top-fashion load run only once until onStop clears both flags on closing.
				if (AppSettings.topFashionMode && !AppSettings.topFashionLoadStarted) {
					AppSettings.topFashionLoadStarted = true;
					// The top-fashion feed gets its own filters with -1 indexes, which replace any
					// built above; DataStore.currentSearch is not updated.
					search = new SearchFilters("Dummy", "Dummy",-1,-1,-1);					
					
					sortSpinner.setVisibility(View.INVISIBLE);
					
					String[] array = getResources().getStringArray(R.array.TopFashionCodes);
					ArrayList<String> topFashionCodes = new ArrayList<String>(Arrays.asList(array));
					
					// The country defaults to the US code, and the device locale code is used only
					// when it appears in the TopFashionCodes array.
					countryCode = getResources().getString(R.string.uscode);
					if (topFashionCodes.contains(AppSettings.localeCode)) {
						countryCode = AppSettings.localeCode;
					}
					// Unlike loadMore, this first feed request does not advance offset.
					new ProductPageTask(this, this, search, countryCode, false).execute();
				}
			}else{
				// Use the sort order passed in, if any
				if(extras.getInt("extra_sortCategory") != 0)
					sortCategory = extras.getInt("extra_sortCategory");	
				loadMore();
			}	
		}
		
		// The adapter is built after the load has started; it holds the same search object, whose
		// results fill in later.
		resultsGrid =  (GridView) findViewById(R.id.resultsGrid_products);
		refreshAdapter();
		
		// Setup the sort order selector
		setupSpinner(sortSpinner, R.array.sortCategorySpinner);
		sortSpinner.setSelection(sortCategory);

		// Spinner also reports its initial selection after layout, unprompted; page one is already
		// loading then, so only a different sort reloads.
		sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		        ((Application) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
		        		.setCategory("Shopping")
		        		.setAction("Sort click")
		        		.setLabel("Sort by: " + SortOrder.values()[pos].getLabel())
		        		.build());
               
				
				// The selected view's text is replaced with a fixed title, so the spinner shows
				// that title rather than the chosen sort name. This happens even when the same
				// sort is picked again.
				if (view != null)
					((TextView) view).setText(getResources().getString(R.string.sort_default_title));
				if (sortCategory == SortOrder.values()[pos].ordinal())
					return;

				// SortOrder.values()[pos].ordinal() equals pos, so sortCategory simply becomes the
				// spinner position.
				sortCategory = SortOrder.values()[pos].ordinal();
				// The new adapter is created before the reset, and both share the same search
				// object. The reset, offset 0 and loadMore then fetch page one in the new order.
				refreshAdapter();

				search.reset();
				offset = 0;
				loadMore();
				// Setting this makes the next focus gain refresh the grid even though the batch is
				// still loading.
				hasNewResults = true;	
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
				
		// Bind filter button listener
		ImageButton filterButton = (ImageButton) findViewById(R.id.ssProductsFilter);
		filterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        ((Application) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
		        		.setCategory("Shopping")
		        		.setAction("Search click")
		        		.build());
               
				openFilter();		
			}
		});
		
		// Set from the "showSearch" extra; when it is false the filter screen cannot be opened
		// from here.
		if (!showSearch)
			filterButton.setVisibility(View.INVISIBLE);
		
        ((Application) getApplicationContext()).getTracker().send(new HitBuilders.EventBuilder()
        		.setCategory("Shopping")
        		.setAction(category + " click")
        		.setLabel(subCategoryName + " - " + category)
        		.build());
	}
	
	private void refreshAdapter(){

		adapter =  new ProductsAdapter(this, search, pageSize, false, calledFrom);				
		resultsGrid.setAdapter(adapter);
	}
	
	
	// Set up the sort selector controls
	private void setupSpinner(Spinner spinner, int arrayId) {
	    // Create an ArrayAdapter using the string array and a default spinner layout
	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, arrayId, R.layout.custom_spinner_outfit_item);
	    // Specify the layout to use when the list of choices appears
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    // Apply the adapter to the spinner
	    spinner.setAdapter(adapter);
	}

	private void openFilter() {
		Intent i = new Intent(this, SSItemFilterActivity.class);		
		// Changes made on the filter screen come back through search.verified in
		// onWindowFocusChanged, not through an activity result.
		startActivityForResult(i, 0);
	}
	
	private void parseProducts(String jsonStr)
			throws JSONException {
		// Expects a top-level object with a "products" array. Without that array a JSONException
		// reaches onResult, where it is only logged.
		JSONObject mainObj = new JSONObject(jsonStr);
		onProductsLoaded(mainObj.getJSONArray("products"));
	}
	@Override
	public void onProductsLoaded(JSONArray productArray) {
		// j counts the id-bearing items in this batch, and startPageNumber lets the end of the
		// method measure the batch size from pageNumber.
		int j = 0;
		int startPageNumber = search.pageNumber;

		for (int i = 0; i < productArray.length(); ++i) {
			try {

				JSONObject item = (JSONObject) productArray.get(i);

				if (item.has("id")) {
					// pageNumber is bumped before the Product is built, so items are numbered from
					// 1 in a fresh search; for example, if pageNumber is 90 before a batch of 90,
					// the products are numbered 91 to 180.
					search.pageNumber++;
					j++;
					Product newProduct = new Product(item.getInt("id"), search.pageNumber);

					if (item.has("brand")) {
						newProduct.setBrandName(item.getJSONObject("brand").getString("name"));
						// A brand without a name or id throws here. The catch below then drops the
						// item, but pageNumber and j have already counted it.
						newProduct.brandId = (item.getJSONObject("brand").getInt("id"));
					}

					if (item.has("name")) {
						newProduct.setProductName(item.getString("name"));
					}

					if (item.has("description")) {
						newProduct.setDescription(item.getString("description"));
					}
					
					// The JSON clickUrl is stored as both clickUrl and productUrl.
					if (item.has("clickUrl")) {
						newProduct.clickUrl = (item.getString("clickUrl"));
					}
					if (item.has("clickUrl")) {
						newProduct.productUrl = item.getString("clickUrl");
					}
					if (item.has("retailer")) {
						newProduct.setRetailerName(item.getJSONObject("retailer").getString("name"));	
					}	

					if (item.has("price")) {
						newProduct.originalPrice = (item.getDouble("price"));
					}

					// With no salePrice, the sale price equals originalPrice, which itself keeps
					// its default when "price" is also absent.
					if (item.has("salePrice")) {
						newProduct.salePrice = (item.getDouble("salePrice"));
					} else
						newProduct.salePrice = newProduct.originalPrice;

					if (item.has("currency")) {
						newProduct.setCurrencyCode(item.getString("currency"));
					} else
						newProduct.setCurrencyCode("USD");


					if (item.has("image")) {
						JSONObject image = item.getJSONObject("image");
						// An image without a "sizes" object throws, and the whole item is dropped.
						if (image.getJSONObject("sizes").has("Small")) {

							String type = image.getJSONObject("sizes")
									.getJSONObject("Small").getString("sizeName");
							// For a URL like ".../abc_small.jpg", the thumbnail becomes
							// ".../abc.jpg" and bestImageUrl gets ".../abc_best.jpg". Country domains
							// are rewritten to the .com host first.
							if (type.equals("Small")) {
								String tempUrl = image.getJSONObject("sizes")
										.getJSONObject(type).getString("url")
										.replaceAll("resources.", "bim.")
										.replaceAll("shopstyle.fr/", "shopstyle.com/")
										.replaceAll("shopstyle.de/", "shopstyle.com/")
										.replaceAll("shopstyle.jp/", "shopstyle.com/")
										.replaceAll("shopstyle.co.uk/", "shopstyle.com/")
										.replaceAll("shopstyle.com.au/", "shopstyle.com/");
								if (tempUrl.contains("_small")) {
									newProduct.thumbnailUrl = tempUrl.replaceAll("_small", "");
									newProduct.bestImageUrl = tempUrl.replaceAll("_small", "_best");
								} else {
									// When the Small URL has no "_small" suffix, the Best and
									// Medium entries are used independently, and each is set only
									// if present.
									if (image.getJSONObject("sizes").has("Best")) {
										newProduct.bestImageUrl = image.getJSONObject("sizes")
										.getJSONObject("Best").getString("url").replaceAll("resources.", "bim.");
									}
									if (image.getJSONObject("sizes").has("Medium")) {
										newProduct.thumbnailUrl = image.getJSONObject("sizes")
												.getJSONObject("Medium").getString("url").replaceAll("resources.", "bim.");
									}
								}
							}
						}
					}

					if (item.has("colors")) {
						JSONArray array = item.getJSONArray("colors");
						// A color name is set only when exactly one color is listed, with spaces
						// and slashes turned into '+'; for example, "Navy/White" becomes
						// "Navy+White".
						if (array.length() == 1) {
							JSONObject childJSONObject = array.getJSONObject(0);
							if (childJSONObject.has("name")) {

								String text = childJSONObject.getString("name");
								text = text.replaceAll(" ", "+");
								text = text.replaceAll("/", "+");
								newProduct.setColorName(text);
							}
						}
					}
					
					if (item.has("sizes")) {
						JSONArray array = item.getJSONArray("sizes");
						// Every size entry that has a name is appended in array order; entries
						// without a name are skipped.
						for(int k = 0 ; k < array.length() ; k++){
							JSONObject childJSONObject = array.getJSONObject(k);
							if (childJSONObject.has("name")) {
								String text = childJSONObject.getString("name");
								newProduct.sizes.add(text);
							}
						}
					}
					
					// Flag the item five places before the end of a full page
					if (j == pageLimit - 5) {
						
						newProduct.triggersNextPage = true;
					}

					search.results.add(newProduct);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A short batch marks the search loaded; for example, 40 items with pageLimit 90. A full
		// batch of 90 does not, so one more request is sent, and if it returns nothing the search
		// is marked loaded then.
		if (search.pageNumber-startPageNumber < pageLimit)
			search.loaded = true;	

		// This is set even for an empty batch, so the grid is refreshed on the next focus gain
		// either way.
		hasNewResults = true;
	}

	public void loadMore() {

		// offset advances only when a request is actually sent.
		if (!search.loaded) {
			if (AppSettings.topFashionMode) {
				// In top-fashion mode offset still advances, but it is not passed to
				// ProductPageTask; the request uses the current countryCode.
				new ProductPageTask(this, this, search, countryCode, false).execute();
			}else{
				new ProductSearchTask(this, this, search, "products", sortCategory, offset).execute();
			}
			// For example, with productBatchSize 90, successive requests use offsets 0, 90 and 180.
			offset += AppSettings.productBatchSize;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (hasFocus) {
			// verified is set by the filter screen and the product viewer. It causes a full reset
			// and reload instead of a plain refresh.
			if (search.verified) {
				search.verified = false;
				search.reset();
				offset = 0;
				loadMore();
			} else if (hasNewResults) {
				hasNewResults = false;
				adapter.notifyDataSetChanged();
			}

			// When the filters select a brand, the brand name replaces the subcategory or country
			// title.
			if (search.useBrandId) {
				descriptionView.setText(search.brandName);
			}
		}

		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean result = false;
		// The country menu exists only in top-fashion mode; returning false shows no options menu.
		if (AppSettings.topFashionMode) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.topfashion, menu);
			result = true;
		}
		return result;
	}
	
	/**
	 * Clears the top-fashion flags when the screen closes, so the next launch starts in search mode;
	 * a screen that only covers it, such as the product viewer, leaves them.
	 */
	@Override 
	protected void onStop() {
		super.onStop();
		
		// isFinishing separates closing from being covered.
		if (isFinishing()) {
			AppSettings.topFashionMode = false;
			AppSettings.topFashionLoadStarted = false;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			// Every country entry clears the results, restarts the item count at 0 and switches
			// feed right away; the grid shows the new batch on the next focus gain.
			search.reset();
			if (item.getItemId() == R.id.usMenu) {
				countryCode = getResources().getString(R.string.uscode);
				countryName = getResources().getString(R.string.us);
				AppSettings.feedCountryCode = countryCode;
				// pageNumber is set to 0 after the reset, so numbering starts again at 1 for the
				// new country.
				search.pageNumber = 0;
				switchCountry(countryCode);
				descriptionView.setText(countryName);

			} else if (item.getItemId() == R.id.gbMenu) {
				search.pageNumber = 0;
				countryCode = getResources().getString(R.string.gbcode);
				countryName = getResources().getString(R.string.gb);
				AppSettings.feedCountryCode = countryCode;
				switchCountry(countryCode);
				descriptionView.setText(countryName);

			} else if (item.getItemId() == R.id.auMenu) {
				search.pageNumber = 0;
				countryCode = getResources().getString(R.string.aucode);
				countryName = getResources().getString(R.string.au);
				AppSettings.feedCountryCode = countryCode;
				switchCountry(countryCode);
				descriptionView.setText(countryName);

			} else if (item.getItemId() == R.id.deMenu) {
				search.pageNumber = 0;
				countryCode = getResources().getString(R.string.decode);
				countryName = getResources().getString(R.string.de);
				AppSettings.feedCountryCode = countryCode;
				switchCountry(countryCode);
				descriptionView.setText(countryName);

			} else if (item.getItemId() == R.id.frMenu) {
				search.pageNumber = 0;
				countryCode = getResources().getString(R.string.frcode);
				countryName = getResources().getString(R.string.fr);
				AppSettings.feedCountryCode = countryCode;
				switchCountry(countryCode);
				descriptionView.setText(countryName);

			} else if (item.getItemId() == R.id.jaMenu) {
				search.pageNumber = 0;
				countryCode = getResources().getString(R.string.jacode);
				countryName = getResources().getString(R.string.ja);
				AppSettings.feedCountryCode = countryCode;
				switchCountry(countryCode);
				descriptionView.setText(countryName);

			} else if (item.getItemId() == R.id.caMenu) {
				search.pageNumber = 0;
				countryCode = getResources().getString(R.string.cacode);
				countryName = getResources().getString(R.string.ca);
				AppSettings.feedCountryCode = countryCode;
				switchCountry(countryCode);
				descriptionView.setText(countryName);

			} else
				result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	public void switchCountry(String code) {
		// Check if there is network connectivity
		if (!AppSettings.isNetworkAvailable()) {
		    ScreenUtils.showNoInternetToast((Context) this);
		}else{
			AppSettings.feedCountryCode = code;
			usingLocalData = false;
			// Uses the current filters with the given code, and offset is not changed.
			new ProductPageTask(this, this, search, code, false).execute();
			
		}
			
	}
	
	/**
	 * Raw feed callback. Setting topFashionMode keeps later loadMore calls on ProductPageTask. A parse
	 * failure is only logged and leaves the results unchanged.
	 */
	@Override
	public void onResult(String jsonData) {
		
		this.jsonData = jsonData;
		usingLocalData = true;
		
		// Setting this flag makes later loadMore calls use ProductPageTask.
		AppSettings.topFashionMode = true;
		
		try {
			parseProducts(this.jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	

	@Override 
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.shopstyle.SSProductsView");
		super.onResume();
	}
	
    @Override
    protected void onStart() {
    AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.shopstyle.SSProductsView");
        super.onStart();
    }

}
