/*
 * Lets the user choose a season, a style, a category for each of tops, bottoms, shoes and
 * accessories, and free tag text, then saves these choices as four TagList filters in DataStore.
 * onCreate fills six spinners from string arrays and then restores their selections. It restores
 * from either the main filter set or the custom filter set, depending on DataStore.customMode. The
 * go button builds the four filters from the current positions and the lowercased text, passes
 * them to the DataStore setter for the same mode, and closes the screen. The clear button only
 * resets the widgets.
 */
package com.sysavio.stylicious.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.sysavio.modman.R;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.TagList;
import com.google.firebase.perf.metrics.AppStartTrace;

public class OutfitEditorFilterActivity extends Activity {
	/**
	 * These spinners are fields rather than locals because the click listeners read them after
	 * onCreate has returned.
	 */
	Spinner seasonSpinner;
	Spinner styleSpinner;
	Spinner topsSpinner;
	Spinner bottomsSpinner;
	Spinner shoesSpinner;
	Spinner accessoriesSpinner;
	
	@SuppressLint("InflateParams")
	@SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.OutfitEditorFilterActivity");
		super.onCreate(savedInstanceState);
		if (!DataStore.customMode) {
			setContentView(R.layout.outfit_editor_filter);
		} else {
			setContentView(R.layout.outfit_editor_filter);
		}
    	
    	// The view is inflated with no parent because setCustomView attaches it to the action bar,
    	// and the InflateParams suppression on onCreate covers this call.
    	final View view = LayoutInflater.from(this).inflate(R.layout.outfit_editor_filter_actionbar, null);
	    getActionBar().setCustomView(view);
	    // The title is hidden in favour of the custom view, and the up arrow is enabled; a tap on
	    // the arrow arrives in onOptionsItemSelected as android.R.id.home.
	    getActionBar().setDisplayShowHomeEnabled(true);
	    getActionBar().setDisplayShowCustomEnabled(true);
	    getActionBar().setDisplayShowTitleEnabled(false);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
    	
	    seasonSpinner = (Spinner) findViewById(R.id.itemSeason);
	    styleSpinner = (Spinner) findViewById(R.id.itemStyle);
	    topsSpinner = (Spinner) findViewById(R.id.itemTops);
	    bottomsSpinner = (Spinner) findViewById(R.id.itemBottoms);
	    shoesSpinner = (Spinner) findViewById(R.id.itemShoes);
	    accessoriesSpinner = (Spinner) findViewById(R.id.itemAccessories);
	    
	    // Selections are restored only after every spinner has its adapter, because a position
	    // counts entries of the adapter.
	    populateSpinner(seasonSpinner, R.array.seasons);
	    populateSpinner(styleSpinner, R.array.styles);
	    populateSpinner(topsSpinner, R.array.categoryTopsWithAll);
	    populateSpinner(bottomsSpinner, R.array.categoryBottomsWithAll);
	    populateSpinner(shoesSpinner, R.array.categoryShoesWithAll);
	    populateSpinner(accessoriesSpinner, R.array.categoryAccessoriesWithAll);
	    
	    // Stored values are 1-based spinner positions, so value 1 selects the first entry. Each
	    // value must lie between 1 and the length of its array.
	    if (!DataStore.customMode) {
		    // Each stored filter is checked for null on its own, and a missing filter leaves its
		    // spinner on position 0; for example, a stored category of 1 gives position 0.
		    if (DataStore.topFilter != null) {
		    	topsSpinner.setSelection(DataStore.topFilter.category - 1);
		    }
		    if (DataStore.bottomFilter != null) {
		    	bottomsSpinner.setSelection(DataStore.bottomFilter.category - 1);
		    }
		    if (DataStore.shoeFilter != null) {
		    	shoesSpinner.setSelection(DataStore.shoeFilter.category - 1);
		    }
		    if (DataStore.accessoryFilter != null) {
		    	accessoriesSpinner.setSelection(DataStore.accessoryFilter.category - 1);
		    	// Season and style are restored from the accessories filter alone. onClick writes the
		    	// same season and style into all four lists, so any one of them holds the shared
		    	// values.
		    	seasonSpinner.setSelection(DataStore.accessoryFilter.season - 1);
		    	styleSpinner.setSelection(DataStore.accessoryFilter.style - 1);
		    }
	    } else {
	    	// In custom mode the custom filter set is read, and it maps to positions in the same
	    	// way as the main set.
	    	if (DataStore.customTopFilter != null) {
		    	topsSpinner.setSelection(DataStore.customTopFilter.category - 1);
		    }
		    if (DataStore.customBottomFilter != null) {
		    	bottomsSpinner.setSelection(DataStore.customBottomFilter.category - 1);
		    }
		    if (DataStore.customShoeFilter != null) {
		    	shoesSpinner.setSelection(DataStore.customShoeFilter.category - 1);
		    }
		    if (DataStore.customAccessoryFilter != null) {
		    	accessoriesSpinner.setSelection(DataStore.customAccessoryFilter.category - 1);
		    	seasonSpinner.setSelection(DataStore.customAccessoryFilter.season - 1);
		    	styleSpinner.setSelection(DataStore.customAccessoryFilter.style - 1);
		    }
	    }
	    
	    
	    ImageButton go = (ImageButton) findViewById(R.id.searchGo);
	    go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each spinner position is stored plus one. For example, position 0 becomes value
				// 1 and position 2 becomes value 3.
				TagList topsFilter = new TagList();
				// Season and style come from the same two spinners for all four filters, so the
				// four lists always carry equal season and style values.
				topsFilter.season = seasonSpinner.getSelectedItemPosition()+1;
				topsFilter.style = styleSpinner.getSelectedItemPosition()+1;
				topsFilter.category = topsSpinner.getSelectedItemPosition()+1;
				
				TagList bottomsFilter = new TagList();
				bottomsFilter.season = seasonSpinner.getSelectedItemPosition()+1;
				bottomsFilter.style = styleSpinner.getSelectedItemPosition()+1;
				bottomsFilter.category = bottomsSpinner.getSelectedItemPosition()+1;
				
			
				
				TagList shoesFilter = new TagList();
				shoesFilter.season = seasonSpinner.getSelectedItemPosition()+1;
				shoesFilter.style = styleSpinner.getSelectedItemPosition()+1;
				shoesFilter.category = shoesSpinner.getSelectedItemPosition()+1;
				
				TagList accessoriesFilter = new TagList();
				accessoriesFilter.season = seasonSpinner.getSelectedItemPosition()+1;
				accessoriesFilter.style = styleSpinner.getSelectedItemPosition()+1;
				accessoriesFilter.category = accessoriesSpinner.getSelectedItemPosition()+1;
			
				
				
				// The tag field is read when go is tapped, not when the screen is created.
				EditText tags = (EditText) findViewById(R.id.itemTags);
				
				// Every filter gets the same lowercased copy of the text; for example, "Red Silk"
				// is stored as "red silk" in all four.
				topsFilter.setText(tags.getText().toString().toLowerCase());
				bottomsFilter.setText(tags.getText().toString().toLowerCase());
			
				shoesFilter.setText(tags.getText().toString().toLowerCase());
				accessoriesFilter.setText(tags.getText().toString().toLowerCase());
				
				// The same customMode test used in onCreate picks which set is written, so the
				// screen saves into the set it restored from.
				if (!DataStore.customMode) {
					DataStore.setMainFilters(topsFilter, bottomsFilter, shoesFilter, accessoriesFilter);
				} else {
					DataStore.setCustomFilters(topsFilter, bottomsFilter, shoesFilter, accessoriesFilter);
				}
			
				// Closing follows the DataStore write, and nothing goes back through an activity
				// result.
				finish();
			}
	    });
	    
	    ImageButton clear = (ImageButton) findViewById(R.id.clearFilter);
	    clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clear moves each spinner to position 0, which go would store as value 1, and
				// empties the tag text. DataStore keeps its old filters until go is pressed.
				seasonSpinner.setSelection(0);
				styleSpinner.setSelection(0);
				topsSpinner.setSelection(0);
				bottomsSpinner.setSelection(0);
				shoesSpinner.setSelection(0);
				accessoriesSpinner.setSelection(0);
				EditText tags = (EditText) findViewById(R.id.itemTags);
				tags.setText("");
			}
	    });
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnMe = true;
		switch (item.getItemId()) {
    	case android.R.id.home:
    		finish();
    		break;
			
		default:
			returnMe = super.onOptionsItemSelected(item);
			break;
    	}
    	return returnMe;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void populateSpinner(Spinner s, int array) {
		ArrayAdapter adapter = ArrayAdapter.createFromResource(this, array,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		// The launcher start timing for this class name is recorded before the superclass callback
		// runs, and onStart does the same.
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.OutfitEditorFilterActivity");
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.OutfitEditorFilterActivity");
		super.onStart();
	}
}
