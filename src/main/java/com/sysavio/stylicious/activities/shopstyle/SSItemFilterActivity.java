/*
 * Edits the shared search filter held in DataStore.currentSearch. On creation the sale toggle, two
 * price spinners and the tags field are filled from that filter. The brand, size and color fields
 * open HistogramValueSelector and are repainted from the same filter each time the window regains
 * focus. The OK button writes the toggle, prices and tags back, clearing featured when anything
 * changed, and closes the screen. Spinner positions map to price buckets by an offset of 7 in both
 * directions.
 */
package com.sysavio.stylicious.activities.shopstyle;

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
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.sysavio.modman.R;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.product.model.SearchFilters;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.ArrayList;
import java.util.List;

public class SSItemFilterActivity extends Activity  {

	ToggleButton saleToggle;
	EditText tagsEditText;
	Spinner priceFromSpinner, priceToSpinner;

	private void setupPriceFromSpinner() {
		// Copies the labels into a new list so the removal below changes only this spinner's list;
		// trimming the end keeps position p meaning bucket p+7, as in the "to" spinner.
		List<String> spinnerArray = new ArrayList<String>(SearchFilters.buildPriceLabels());
		// remove the last entry
		spinnerArray.remove(spinnerArray.size() - 1);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceFromSpinner.setAdapter(spinnerArrayAdapter);
	}

	private void setupPriceToSpinner() {
		// Keeps every label, so only the "to" spinner offers the highest price label.
		List<String> spinnerArray = SearchFilters.buildPriceLabels();
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceToSpinner.setAdapter(spinnerArrayAdapter);
	}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records this activity's onCreate time for Firebase Performance start-up tracing, before
        // the super call.
        AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.shopstyle.SSItemFilterActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssitemfilter);

    	final LayoutInflater inflater  = LayoutInflater.from(this);
    	final View customNav = inflater.inflate(R.layout.ssitemfilter_actionbar, null);            
        getActionBar().setCustomView(customNav);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        

        EditText ssFilterBrand = (EditText) findViewById(R.id.ssFilterBrand);
        ssFilterBrand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type codes 1, 2 and 3 passed to openValueSelector are sent to the selector
				// as its "type" extra.
				openValueSelector(1);
			}
			});
        // A search tied to one brand id shows that brand's name in onWindowFocusChanged and cannot
        // be edited here.
        if(DataStore.currentSearch.useBrandId) {
        	// no brand selection
        	ssFilterBrand.setEnabled(false);
        }

        EditText ssFilterSize = (EditText) findViewById(R.id.ssFilterSize);
        ssFilterSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openValueSelector(2);
			}
			});


        EditText ssFilterColor = (EditText) findViewById(R.id.ssFilterColor);
        ssFilterColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openValueSelector(3);
			}
			});

        // base flag - need to disable on sale flag
        saleToggle = (ToggleButton) findViewById(R.id.ssFilterSale);
        // The toggle stays visible and is still set from the filter below, but taps are ignored.
        if(AppSettings.saleToggleLocked) {
        	saleToggle.setClickable(false);
        }
        
        tagsEditText = (EditText) findViewById(R.id.ssItemTags);

        priceFromSpinner= (Spinner) findViewById(R.id.ssFilterPriceFrom);
        setupPriceFromSpinner();
        priceFromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View sel,	int pos, long id) {
			}
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
		});

        priceToSpinner= (Spinner) findViewById(R.id.ssFilterPriceTo);
        setupPriceToSpinner();

        
        ImageButton ssFilterOK = (ImageButton) findViewById(R.id.ssFilterOK);
        ssFilterOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                applyFilters();
			}
		});
		

        // get the current settings
		SearchFilters d = DataStore.currentSearch;

        saleToggle.setChecked(d.discounted);
        
        // Converts a stored bucket to a position by subtracting 7 and clamping at 0; bucket 9
        // gives position 2, bucket 3 gives position 0.
        priceFromSpinner.setSelection(Math.max(d.minPriceBucket - 7, 0));
        priceToSpinner.setSelection(Math.max(d.maxPriceBucket - 7, 0));

     
        tagsEditText.setText(d.query);

    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The up arrow closes the screen without applying, so edits to the toggle, prices and tags
	    // are dropped.
	    boolean ret = true;
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
	        default:
	            ret = super.onOptionsItemSelected(item);
	    }
	    return ret;
	}

	private void applyFilters() {
		// Inverse of the mapping in onCreate: position 0 is bucket 7, position 2 is bucket 9.
		int priceFrom = priceFromSpinner.getSelectedItemPosition() + 7;
        int priceTo = priceToSpinner.getSelectedItemPosition() + 7; 

		// update the search filter
        SearchFilters d = DataStore.currentSearch;
		// The tags compare ignores case, so a case-only edit does not count as a change but is
		// still saved below; a featured search always takes this branch.
		if((d.discounted != saleToggle.isChecked()) ||
		   (d.minPriceBucket != priceFrom) ||
		   (d.maxPriceBucket != priceTo) ||
		   (d.featured) ||	// if it's featured - then any edit is used
		   !d.getQuery().toLowerCase().equals(tagsEditText.getText().toString().toLowerCase())
		   ) {
			// something has changed
			// turn off featured
			
			d.verified = true;
			// Marking the search verified and no longer featured happens before the fields are
			// overwritten, because the comparison needs the old values.
			d.featured = false;
		}

		// global base filters
		d.discounted = saleToggle.isChecked();  
		d.minPriceBucket = priceFrom;	
		d.maxPriceBucket = priceTo;	
			
		// category filters
		d.query = tagsEditText.getText().toString();

		// Sets no result; the caller sees the new values only through DataStore.currentSearch.
		finish();
	}

	private void openValueSelector(int resourceid) {

		// Nothing is read from the returned intent; the brand, size and color fields are refreshed
		// from DataStore.currentSearch when focus returns.
		Intent i = new Intent(this, HistogramValueSelector.class);
		i.putExtra("type",resourceid);
		startActivityForResult(i, 0);
	}

	   @Override
       public void onWindowFocusChanged(boolean hasFocus) {
			// Runs when the window gains focus, including after the selector closes, so the three
			// fields reflect the filter's current state.
			if(hasFocus) {
				SearchFilters d = DataStore.currentSearch;
		
				// refresh the category filters
				
				EditText ssFilterBrand = (EditText) findViewById(R.id.ssFilterBrand);
				if(d.useBrandId) {
					ssFilterBrand.setText(d.brandName);
				} else {
					// Without a fixed brand id the field lists the selected brand names instead of
					// a single name.
					ssFilterBrand.setText(d.getBrandNames());
				}
				
				EditText ssFilterSize = (EditText) findViewById(R.id.ssFilterSize);
				ssFilterSize.setText(d.getSizeNames());
				
				EditText ssFilterColor = (EditText) findViewById(R.id.ssFilterColor);
				ssFilterColor.setText(d.getColorNames());
				
			}
           super.onWindowFocusChanged(hasFocus);
       }

	@Override
	protected void onResume() {
		// Records the onResume time for the same start-up trace.
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.shopstyle.SSItemFilterActivity");
		super.onResume();
	}

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.shopstyle.SSItemFilterActivity");
		super.onStart();
	}


}
