/*
 * Lets the user pick a kind, category, season, style and tag text, then builds a TagList from
 * them. The TagList is stored as the main or the custom filter in DataStore, depending on
 * DataStore.customMode, and the activity returns RESULT_OK. customMode also decides which layout
 * is loaded at creation. The category spinner is refilled whenever the kind changes, and the
 * browseSuitcase extra is passed back unchanged in the result.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sysavio.modman.R;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.TagList;
import com.google.firebase.perf.metrics.AppStartTrace;

public class WardrobeFilterActivity extends Activity {

	Spinner kindSpinner;
	Spinner categorySpinner;
	Spinner seasonSpinner;
	Spinner styleSpinner;
	LinearLayout filterLayout;
	public static int requestCode = 3472;
	boolean browseSuitcase = false;
	private boolean resumed = true;	
	private boolean backgroundPending = false;

	private void populateSpinner(Spinner spinner, int res)
	{
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, res,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	/**
	 * The category spinner is looked up again on every call. Kind 0 ("all") and any value above 4
	 * match no case, so the spinner keeps whatever adapter it already had.
	 */
	private void updateCategorySpinner(int kind)
	{
		categorySpinner = (Spinner) filterLayout.findViewById(R.id.itemCategory);
		switch (kind)
		{
		case 1: // tops
			populateSpinner(categorySpinner, R.array.categoryTopsWithAll);
			break;
		case 2: // bottoms
			populateSpinner(categorySpinner, R.array.categoryBottomsWithAll);
			break;
		case 3: // shoes
			populateSpinner(categorySpinner, R.array.categoryShoesWithAll);
			break;		
		case 4: // accessories
			populateSpinner(categorySpinner, R.array.categoryAccessoriesWithAll);
			break;		
		}
	}	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.WardrobeFilterActivity");
        super.onCreate(savedInstanceState);
        if (!DataStore.customMode)
        	setContentView(R.layout.wardrobefilter);
        else 
        	setContentView(R.layout.wardrobefilter_wishbag);

        View actionBarView = LayoutInflater.from(WardrobeFilterActivity.this).inflate(R.layout.wardrobefilter_actionbar, null);
        getActionBar().setCustomView(actionBarView);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);     
        getActionBar().setDisplayHomeAsUpEnabled(true);         
    	Bundle extras = getIntent().getExtras();
  	    // browseSuitcase defaults to false when the intent has no extras.
  	    if(extras != null)
  	    	browseSuitcase = extras.getBoolean("browseSuitcase");		
        
		
    	filterLayout = (LinearLayout) findViewById(R.id.aWardrobeFilter);
    	kindSpinner = (Spinner) filterLayout.findViewById(R.id.itemKind);
		populateSpinner(kindSpinner, R.array.kindsAll);
		kindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			  @Override
			  public void onItemSelected(AdapterView<?> parent,
			    View view, int position, long id) {

				  
				  // The selected position is used directly as the kind number, so the order of the
				  // kinds array must match cases 1 to 4.
				  if (position >= 0)
					  updateCategorySpinner(position);
			  }

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});		
		
		seasonSpinner = (Spinner) filterLayout.findViewById(R.id.itemSeason);
		populateSpinner(seasonSpinner, R.array.seasons);
		styleSpinner = (Spinner) filterLayout.findViewById(R.id.itemStyle);
		populateSpinner(styleSpinner, R.array.styles);
        // Kind 0 populates nothing here, so the category list is filled only once a kind from 1 to
        // 4 is selected.
        updateCategorySpinner(0);
        
        ImageButton searchBtn = (ImageButton)findViewById(R.id.searchGo);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TagList tagList = new TagList();
				tagList.kind = kindSpinner.getSelectedItemPosition();
				// Spinner positions start at zero, but season, style and category are stored
				// starting at one. For example, the second season (position 1) is stored as 2.
				// When kind is 0, category is fixed at 1, and kind itself stays zero-based.
				tagList.season = seasonSpinner.getSelectedItemPosition() + 1;
				if (tagList.kind == 0)
					tagList.category = 1;
				else
					tagList.category = categorySpinner.getSelectedItemPosition() + 1;
				tagList.style = styleSpinner.getSelectedItemPosition() + 1;
				// The tag text is lowercased before being stored in the filter.
				tagList.setText(((EditText) filterLayout.findViewById(R.id.itemTags)).getText().toString().toLowerCase());
				
				if (!DataStore.customMode)
					DataStore.setMainFilter(tagList);
				else
					DataStore.setCustomFilter(tagList);
				
				// This intent is never started here. It is handed back as the result data, and the
				// caller reads the type and browseSuitcase extras from it.
				Intent i = new Intent(WardrobeFilterActivity.this, WardrobeFilterResultsActivity.class);
				i.putExtra("type", kindSpinner.getSelectedItemPosition());
				i.putExtra("browseSuitcase", browseSuitcase);
				setResult(RESULT_OK, i);
				finish();
			}

		});        
        
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rv = false;
		switch (item.getItemId()) {
			case android.R.id.home:

				finish();
				rv = true;
				break;	
			default:
				rv = super.onOptionsItemSelected(item);
				break;
		}
		return rv;
	}	    
	
	protected void onPause() {
		// resumed tracks whether the activity is in the foreground, and onResume sets it back to
		// true.
		resumed = false;
		super.onPause();
	}	
	
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.WardrobeFilterActivity");
		resumed = true;
		applyBackground();
		super.onResume();
	}
	
	/**
	 * Sets the white background only when a change is pending, then clears the pending flag in
	 * every case.
	 */
	public void applyBackground()
	{
		
		if ( backgroundPending)
		{
			if (DataStore.customMode)
				filterLayout.setBackgroundResource(R.color.white);
			else
				filterLayout.setBackgroundResource(R.color.white);
			
		}
		backgroundPending = false;
	}
	
	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.WardrobeFilterActivity");
		super.onStart();
	}	
}
