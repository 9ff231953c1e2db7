/*
 * Lets the user filter outfits by season, style, occasion and free tag text, and stores the result
 * as a single TagList in DataStore. onCreate wires the go button, fills three spinners from string
 * arrays, and restores earlier choices from DataStore.outfitFilter when it is not null. When go is
 * tapped, the spinner positions are shifted to 1-based values. If nothing was chosen, the stored
 * filter is reset; otherwise a new filter is saved. The screen closes in both cases.
 */
package com.sysavio.stylicious.activities;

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

public class OutfitFilterActivity extends Activity {
	/**
	 * These spinners are fields because the go listener reads them when it is clicked.
	 */
	Spinner seasonSpinner;
	Spinner styleSpinner;
	Spinner occasionSpinner;
	
	@SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.OutfitFilterActivity");
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.outfitfilteractivity);
    	
    	final View view = LayoutInflater.from(this).inflate(R.layout.outfitfilter_actionbar, null);
	    getActionBar().setCustomView(view);
	    getActionBar().setDisplayShowHomeEnabled(true);
	    getActionBar().setDisplayShowCustomEnabled(true);
	    getActionBar().setDisplayShowTitleEnabled(false);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    
	    // The listener reads the spinner fields only at click time, so they can be assigned
	    // further down in onCreate.
	    ImageButton go = (ImageButton) findViewById(R.id.goOutfitInfo);
	    go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int styleIndex = styleSpinner.getSelectedItemPosition()+1;
				int seasonIndex = seasonSpinner.getSelectedItemPosition()+1;
				int occasionIndex = occasionSpinner.getSelectedItemPosition()+1;
				
				// Unlike the editor filter screen, this text is stored exactly as typed, with no
				// change of case.
				String tagText = ((EditText) findViewById(R.id.outfitTags)).getText().toString();
				
				// With all three spinners on position 0, each index is 1, and if the text is also
				// empty the filter is cleared. Moving any spinner or typing any character builds a
				// new filter instead.
				if (styleIndex == 1 && seasonIndex == 1 && occasionIndex == 1 && tagText.length() <= 0) {
					DataStore.resetOutfitFilter();
				} else {
					TagList tagList = new TagList();
					
					tagList.style = styleIndex;
					tagList.season = seasonIndex;
					tagList.occasion = occasionIndex;
					
					tagList.setText(tagText);
					DataStore.setOutfitFilter(tagList);
				}
				finish();
			}
		});
	    
	    seasonSpinner = (Spinner) findViewById(R.id.outfitSeason);
	    populateSpinner(seasonSpinner, R.array.seasons);
	    
	    styleSpinner = (Spinner) findViewById(R.id.outfitStyle);
	    populateSpinner(styleSpinner, R.array.styles);
	    
	    occasionSpinner = (Spinner) findViewById(R.id.outfitOccassion);
	    populateSpinner(occasionSpinner, R.array.occassions);
	    
	    // Values are restored as positions minus one. For example, occasion 3 selects the third
	    // occasion entry.
	    if (DataStore.outfitFilter != null) {
	    	// Stored values are 1-based, so each one is reduced by one to give a spinner position;
	    	// a stored value of 1 selects position 0.
	    	seasonSpinner.setSelection(DataStore.outfitFilter.season - 1);
	    	styleSpinner.setSelection(DataStore.outfitFilter.style - 1);
	    	occasionSpinner.setSelection(DataStore.outfitFilter.occasion - 1);
	    	((EditText) findViewById(R.id.outfitTags)).setText(DataStore.outfitFilter.getText());
	    }
    }
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void populateSpinner(Spinner s, int array) {
		ArrayAdapter adapter = ArrayAdapter.createFromResource(this, array,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the screen, and other menu items are passed to the superclass, whose
		// result is returned.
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
	
	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.OutfitFilterActivity");
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.OutfitFilterActivity");
		super.onStart();
	}
}
