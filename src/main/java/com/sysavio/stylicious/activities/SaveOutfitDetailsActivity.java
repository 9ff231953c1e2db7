package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.sysavio.modman.R;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Outfit;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Season, style, occasion and tags of the outfit in DataStore.editedOutfit, then saves it: a new
 * outfit from DataStore.editedOutfitItems, or the edited one in place. The canvas image named by
 * AppSettings.outfitImagePath becomes its collage. The result tells the editor through
 * EXTRA_BACK_CLICKED whether the user went back instead.
 */
public class SaveOutfitDetailsActivity extends Activity {
	Spinner seasonSpinner, styleSpinner, occasionSpinner;
	EditText tagsText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outfitfilteractivity);
		getActionBar().setCustomView(LayoutInflater.from(this).inflate(R.layout.saveoutfit_actionbar, null));
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Stored values are spinner positions plus one; 1 is the first entry, "none".
		seasonSpinner = populateSpinner(R.id.outfitSeason, R.array.seasons, DataStore.editedOutfit.season);
		styleSpinner = populateSpinner(R.id.outfitStyle, R.array.styles, DataStore.editedOutfit.style);
		occasionSpinner = populateSpinner(R.id.outfitOccassion, R.array.occassions, DataStore.editedOutfit.occasion);
		tagsText = (EditText) findViewById(R.id.outfitTags);
		tagsText.setText(DataStore.editedOutfit.tags);

		findViewById(R.id.saveItemInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataStore.editedOutfit.season = seasonSpinner.getSelectedItemPosition() + 1;
				DataStore.editedOutfit.style = styleSpinner.getSelectedItemPosition() + 1;
				DataStore.editedOutfit.occasion = occasionSpinner.getSelectedItemPosition() + 1;
				DataStore.editedOutfit.tags = tagsText.getText().toString();
				Outfit outfit = DataStore.editingOutfit ? DataStore.saveEditedOutfit() : DataStore.createOutfit();
				// Without a canvas image the collage is drawn from the items when first shown.
				if (AppSettings.outfitImagePath != null) {
					outfit.copyFileToCache(AppSettings.outfitImagePath);
					Picasso.with(getApplicationContext()).invalidate(new File(outfit.getCollagePath()));
				} else {
					outfit.deleteCacheFile();
				}
				close(false);
			}
		});
	}

	private Spinner populateSpinner(int id, int array, int value) {
		Spinner s = (Spinner) findViewById(id);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		s.setSelection(value - 1);
		return s;
	}

	private void close(boolean backClicked) {
		setResult(RESULT_OK, new Intent().putExtra("EXTRA_BACK_CLICKED", backClicked));
		finish();
	}

	@Override
	public void onBackPressed() {
		close(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			close(true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
