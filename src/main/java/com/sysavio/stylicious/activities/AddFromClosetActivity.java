/*
 * Shows closet items in a grid, narrowed by four drop-downs for kind, season, style and category.
 * Each spinner change builds a TagList from the spinner positions plus the saved search text. It
 * stores that TagList in DataStore, as the custom filter in custom mode and as the main filter
 * otherwise. updateGrid then rebuilds the adapter from the DataStore list that filterType selects.
 * kindUnset decides which of the two apply methods runs, and onResume reapplies the current filter
 * after clearing the main one. A tapped item is either toggled in selection mode or opened in
 * ClosetImageView.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.adapters.WardrobeAdapter;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.model.TagList;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

// AddFromClosetActivity: Browses the closet items, filtered by kind, season, style and category.
public class AddFromClosetActivity extends Activity {
	
	/**
	 * Read from the launching Intent. When true, the options menu is hidden and a return from the
	 * item viewer closes this screen. It is also forwarded to the viewer as both browseSuitcase
	 * and addSuitcase.
	 */
	private boolean browseSuitcase = false;
	private boolean browseCalendar = false;
	private boolean addCalendar = false;
	LinearLayout wardrobeLayout = null;
	RelativeLayout wardrobeRelativeLayout = null;
	private boolean selectionMode = false;
	/**
	 * Keyed by grid position. updateGrid replaces it with an empty map, so selections never
	 * outlive a rebuilt grid.
	 */
	private HashMap<Integer, Item> selectedItems;
	int selectedCount = 0;
		
	GridView productGrid = null;
	/**
	 * Static, so it is shared by every instance of this activity. updateGrid reassigns it only for
	 * tops (filterType 1) and for the default all-items case. Selection mode looks items up in it
	 * by grid position.
	 */
	private static ArrayList<Item> closetItems = new ArrayList<Item>();
	WardrobeAdapter gridAdapter = null;

	ImageView deleteIcon = null;

	// Corresponding to the drop down menus in the closet
	Spinner kindSpinner = null;
	Spinner categorySpinner = null;
	Spinner seasonSpinner = null;
	Spinner styleSpinner = null;
	/**
	 * Holds 1 to 4 for the kinds picked in kindSpinner and 8 when no kind is set. updateGrid also
	 * handles 5 to 7 and shows all items for any other value. It is sent to ClosetImageView as
	 * "type".
	 */
	private int filterType = 0;
	/**
	 * Stays true while kindSpinner is at position 0. The season, style and category listeners
	 * check it to choose between applyFiltersWithKind and applyFiltersWithoutKind.
	 */
	private boolean kindUnset = true;
	/** The text of the last search, kept by the spinners' filters. */
	private String searchText = "";
	MenuItem searchMenuItem = null;

	public void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.AddFromClosetActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wardrobe);

		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		DataStore.clearMainFilter();

		wardrobeLayout = (LinearLayout)findViewById(R.id.aWardrobe);
		wardrobeRelativeLayout = (RelativeLayout)findViewById(R.id.aWardrobe_relative);

		// Getting info from the calling Intent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			browseSuitcase = extras.getBoolean("browseSuitcase");
			browseCalendar = extras.getBoolean("browseCalendar");
			addCalendar = extras.getBoolean("addCalendar");
		}
		LinearLayout bottomLayout = (LinearLayout) wardrobeRelativeLayout.findViewById(R.id.bottom_bar2_layout);
		bottomLayout.setVisibility(View.GONE);
		// Starting at 8 makes the first grid fall to the all-items case in updateGrid.
		filterType = 8;
		kindSpinner = (Spinner) wardrobeLayout.findViewById(R.id.itemKind);
		populateSpinner(kindSpinner, R.array.kindsAll);
		kindSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions 1 to 4 map directly to filterType 1 to 4. Position 0 leaves filterType
				// unchanged here, and applyFiltersWithoutKind then sets it to 8.
				switch(position)
				  {
					case 1: filterType = 1;
					break;
					case 2: filterType = 2;
					break;
					case 3: filterType = 3;
					break;
					case 4: filterType = 4;
					break;
					default: break;
				  }   
				// kindUnset follows the kind: position 0 puts later season, style and category
				// changes back on the without-kind path.
				if (position > 0) {					
					kindUnset = false;
					// The category list must be replaced before applyFiltersWithKind reads the
					// category position. For example, position 2 loads the bottoms categories
					// first, so the category value comes from that list.
					updateCategoryOptions(position);				
					applyFiltersWithKind();
					setCategoryEnabled(true);
				} else {
					kindUnset = true;
					// With no kind chosen, the category spinner still gets the tops list. It is
					// disabled, and applyFiltersWithoutKind never reads it.
					updateCategoryOptions(1);				
					setCategoryEnabled(false);
					applyFiltersWithoutKind();
				}
				// At position 0 the closed spinner's shown view is relabelled with the spinner's
				// title instead of its first entry. getChildAt(0) is null until the spinner has
				// laid out a view, hence the check.
				if (position == 0 && arg0.getChildAt(0) != null) {
				((TextView) arg0.getChildAt(0)).setText(R.string.kindSpinnerTitle);
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});	

		seasonSpinner = (Spinner) wardrobeLayout.findViewById(R.id.itemSeason);
		populateSpinner(seasonSpinner, R.array.seasons);
		seasonSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) { 
				  if (kindUnset) {
					  applyFiltersWithoutKind();					
				  } else {
					  applyFiltersWithKind();
				  }
				  if (position == 0 && arg0.getChildAt(0) != null) {
					  ((TextView) arg0.getChildAt(0)).setText(R.string.spinnerTitleSeason);
				  }
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				// Reloads the season entries when the selection is lost.
				populateSpinner(seasonSpinner, R.array.seasons);
			}
		});	

		styleSpinner = (Spinner) wardrobeLayout.findViewById(R.id.itemStyle);
		populateSpinner(styleSpinner, R.array.styles);
		styleSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				  if (kindUnset) {
					  applyFiltersWithoutKind();					
				  } else {
					  applyFiltersWithKind();
				  }
				  if (position == 0 && arg0.getChildAt(0) != null) {
					  ((TextView) arg0.getChildAt(0)).setText(R.string.spinnerTitleStyle);
				  }
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});	

		categorySpinner = (Spinner) wardrobeLayout.findViewById(R.id.itemCategory);
		// The category spinner is not filled here. updateCategoryOptions fills it when the kind
		// listener runs.
		categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				  if (kindUnset) {
					  applyFiltersWithoutKind();					
				  } else {
					  applyFiltersWithKind();
				  }
				  if (position == 0 && arg0.getChildAt(0) != null) {
					  ((TextView) arg0.getChildAt(0)).setText(R.string.spinnerTitleCategory);
				  }
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});	

		// Set up action when a product/item is clicked		
		productGrid = (GridView) wardrobeRelativeLayout.findViewById(R.id.resultsGrid_products);
		
	       productGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				// If we are in selection mode then instead of viewing the image... 
				if (selectionMode) {
					Animation anim = AnimationUtils.loadAnimation(AddFromClosetActivity.this, R.anim.scale_down);

					// The icon is hidden before the branch. It is shown again only when the tap
					// selects the item.
					deleteIcon = (ImageView) v.findViewById(R.id.ivDelete);
					deleteIcon.setImageResource(R.drawable.select_for_del);
					deleteIcon.setVisibility(View.GONE);
					CustomImageView ivDeleteImg = (CustomImageView) v.findViewById(R.id.gvImage);
					ImageView ivDeleteFavorite = (ImageView) v.findViewById(R.id.ivStar);
					// Membership is checked by the Item at this position in closetItems, but
					// removal is by position key. A selected cell is dimmed to alpha 150 and
					// animated, while a deselected one returns to alpha 255 with its animation
					// cleared. selectedCount moves by one either way.
					if (selectedItems.containsValue(closetItems.get(position))) {
						selectedItems.remove(position);
						deleteIcon.setVisibility(View.GONE);
						selectedCount--;
						ivDeleteImg.clearAnimation();
						ivDeleteFavorite.clearAnimation();
						ivDeleteImg.setAlpha(255);
						ivDeleteFavorite.setAlpha(255);
					} else {
						selectedItems.put(position, closetItems.get(position));
						deleteIcon.setVisibility(View.VISIBLE);
						selectedCount++;
						ivDeleteImg.setAlpha(150);
						ivDeleteFavorite.setAlpha(150);
						ivDeleteImg.startAnimation(anim);
						ivDeleteFavorite.startAnimation(anim);
					}
				}// ...otherwise bring up the ClosetImageView
				else {
					// Request 10 tells onActivityResult that the viewer returned. The viewer gets
					// filterType and position, so it can locate the tapped item in the same
					// filtered list.
					Intent viewerIntent = new Intent(v.getContext(),
							ClosetImageView.class);
					viewerIntent.putExtra("type", filterType);
					viewerIntent.putExtra("index", position);
					viewerIntent.putExtra("browseSuitcase", browseSuitcase);
					viewerIntent.putExtra("browseCalendar", browseCalendar);
					viewerIntent.putExtra("addSuitcase", browseSuitcase);
					viewerIntent.putExtra("addCalendar", addCalendar);
					startActivityForResult(viewerIntent, 10);
				}
			}
		});

		// Fills the grid once during creation, using whichever filter path kindUnset currently
		// selects.
		if (kindUnset) {
			applyFiltersWithoutKind();
		} else {
			applyFiltersWithKind();	
		}

		if(browseSuitcase) {
			handleBrowseMode();
		}
		updateHelpVisibility();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Three menus: the wish-bag menu in custom mode outside suitcase browsing, no menu during
		// suitcase browsing (returning false), and the wardrobe menu otherwise.
		if(DataStore.customMode && !browseSuitcase) {
			getMenuInflater().inflate(R.menu.wishbagmenu, menu);
			forcePermanentMenuKey();
			searchMenuItem  = menu.findItem(R.id.searchButton);
			return true;
		}
		else if (browseSuitcase) {
			return false;
		}
		else {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.wardrobemenu, menu);
			forcePermanentMenuKey();
			searchMenuItem  = menu.findItem(R.id.searchButton);
			
			return true;
		}
	}
	
	/**
	 * Sets ViewConfiguration's sHasPermanentMenuKey field to true by reflection. Any failure, such
	 * as a missing field or denied access, is caught and printed, and the menu is left as it is.
	 */
	private void forcePermanentMenuKey() {
		try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, true);
            }
        } catch (Exception ex) {
			ex.printStackTrace();
        }
	}

	/**
	 * Home finishes the screen, search opens WardrobeFilterActivity as request 0, and the help
	 * item opens a FAQ page. Anything else goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
    			if(item.getItemId() == R.id.searchButton) {
    				Intent wardrobeFilterIntent = new Intent(getApplicationContext(), WardrobeFilterActivity.class);
    				wardrobeFilterIntent.putExtra("browseSuitcase", browseSuitcase);
    				// onActivityResult keeps the text of request 0's search, and the grid picks
    				// it up when onResume reapplies the filters.
    				startActivityForResult(wardrobeFilterIntent, 0);    				
    			} else if (item.getItemId() == R.id.wishBagNeedHelp) {
					openUrl("http://app.example/pages/faq/wish-android");
    			} else {
                	handled = super.onOptionsItemSelected(item);
    			}
                break;
        }
        
        return handled;
	}

	private void openUrl(String url) {
	if (!url.startsWith("http://") && !url.startsWith("https://")) {
		url = "http://" + url;
	}

	Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
	openUrlIntent.setData(Uri.parse(url));
	startActivity(openUrlIntent);
	}

	/**
	 * The empty body skips super, so the framework saves no view state, including spinner
	 * positions, into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// On a successful search, takes the text from whichever DataStore filter customMode
		// selects. onResume then folds it into the rebuilt filter.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			searchText = (DataStore.customMode ? DataStore.customFilter : DataStore.mainFilter).getText();
		}
		// Closes this screen after the item viewer returns in suitcase browsing, whatever the
		// result code.
		if (requestCode == 10) {
			if (browseSuitcase) {
				finish();
			}
		}		
	}
	
	private void setCategoryEnabled(boolean isEnabled) {
		categorySpinner.setEnabled(isEnabled);
	}

	/**
	 * Each spinner position is raised by one, so position 0 maps to 1. For example, season
	 * position 2 gives season 3. The category is read through findViewById, which finds the same
	 * view as categorySpinner.
	 */
	private void applyFiltersWithKind() {
		TagList filter = new TagList();		
		filter.kind = kindSpinner.getSelectedItemPosition() + 1;
		filter.season = seasonSpinner.getSelectedItemPosition() + 1;
		filter.category = ((Spinner) wardrobeLayout.findViewById(R.id.itemCategory)).getSelectedItemPosition() + 1;
		filter.style = styleSpinner.getSelectedItemPosition()+1;
		filter.setText(searchText);
		    
		if (!DataStore.customMode) {
			DataStore.setMainFilter(filter);
		} else {
			DataStore.setCustomFilter(filter);
		}
		updateGrid();
	}

	/**
	 * Kind and category keep TagList's defaults. Forcing filterType to 8 makes updateGrid show all
	 * items.
	 */
	private void applyFiltersWithoutKind() {
		TagList filter = new TagList();
		filter.season = seasonSpinner.getSelectedItemPosition() + 1;
		filter.style = styleSpinner.getSelectedItemPosition()+1;
		filter.setText(searchText);
		if (!DataStore.customMode) {
			DataStore.setMainFilter(filter);
		} else {
			DataStore.setCustomFilter(filter);
		}
		
		filterType = 8;
		
		updateGrid();
	}

	/**
	 * Builds a fresh adapter on every call, using the DataStore list for filterType. Only cases 1
	 * and the default also update closetItems.
	 */
	private void updateGrid() {
		switch (filterType) {
			case 1:
				closetItems = DataStore.getTopList();
				gridAdapter = new WardrobeAdapter(getApplicationContext(), closetItems, 90);
				break;
			case 2:
				gridAdapter = new WardrobeAdapter(getApplicationContext(), DataStore.getBottomList(), 90);
				break;
			case 3:
				gridAdapter = new WardrobeAdapter(getApplicationContext(), DataStore.getShoeList(), 90);
				break;
			case 4:
				gridAdapter = new WardrobeAdapter(getApplicationContext(), DataStore.getAccessoryList(), 90);
				break;
			case 5:
				gridAdapter = new WardrobeAdapter(getApplicationContext(), DataStore.getSideList(), 90);
				break;
			case 6:
				gridAdapter = new WardrobeAdapter(getApplicationContext(), DataStore.getExtraList(), 90);
				break;
			case 7:
				gridAdapter = new WardrobeAdapter(getApplicationContext(), DataStore.getOtherList(), 90);
				break;
			default:
				closetItems = DataStore.getAllItems();
				gridAdapter = new WardrobeAdapter(getApplicationContext(), closetItems, 90);
				break;
		}
		selectedItems = new HashMap<Integer, Item>();


		productGrid.setAdapter(gridAdapter);
		
	}

	/**
	 * INVISIBLE keeps the help prompt's layout space when items exist.
	 */
	public void updateHelpVisibility() {
		LinearLayout helpLayout = (LinearLayout) findViewById(R.id.fvtapforhelp);
		
		// Show the help prompt only while all four lists are empty
		if (DataStore.getTopList().size() == 0
				&& DataStore.getBottomList().size() == 0
				&& DataStore.getShoeList().size() == 0
				&& DataStore.getAccessoryList().size() == 0) {
			helpLayout.setVisibility(View.VISIBLE);
		} else {
			helpLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Replaces the spinner's adapter. The closed view uses custom_spinner_list and the drop-down
	 * rows use custom_spinner_item.
	 */
	private void populateSpinner(Spinner spinner, int array) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, array,R.layout.custom_spinner_list);
		adapter.setDropDownViewResource(R.layout.custom_spinner_item);
		
		spinner.setAdapter(adapter);
	}
    
    /**
     * Kind indexes 1 to 4 choose a category array, and any other value leaves the spinner
     * unchanged. The local categorySpinner is the same view as the field.
     */
    private void updateCategoryOptions(int kindIndex) {
    	Spinner categorySpinner = (Spinner) wardrobeLayout.findViewById(R.id.itemCategory);
    	switch (kindIndex) {
			case 1: //TOPS
				populateSpinner(categorySpinner, R.array.categoryTopsWithAll);
				break;
			case 2: //BOTTOMS
				populateSpinner(categorySpinner, R.array.categoryBottomsWithAll);
				break;
			case 3: //SHOES
				populateSpinner(categorySpinner, R.array.categoryShoesWithAll);
				break;
			case 4: //ACCESSORIES
				populateSpinner(categorySpinner, R.array.categoryAccessoriesWithAll);
				break;
    	}
	}
    
    @Override
    protected void onPause() {
    	// Leaving the screen turns selection mode off, so later taps open the viewer.
    	selectionMode = false;
    	super.onPause();
    }
    
	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.AddFromClosetActivity");
		// Clears the main filter and then rebuilds it from the spinners and searchText. In custom
		// mode the rebuild goes to the custom filter instead.
		DataStore.clearMainFilter();
		if(browseSuitcase) {
			handleBrowseMode();
		}
		if(kindUnset) {
			applyFiltersWithoutKind();
		} else {
			applyFiltersWithKind();
		}
		 super.onResume();
	}

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.AddFromClosetActivity");
		super.onStart();
	}

	private void handleBrowseMode() {
		
	}

}
