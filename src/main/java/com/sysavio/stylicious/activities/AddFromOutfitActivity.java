/*
 * Shows saved outfits in a grid through OutfitGridAdapter, which receives the browse flags and
 * selected day from the launching Intent. Tapping an outfit opens OutfitScrollViewActivity with
 * its position. The add button clears DataStore's edited outfit and selection before starting
 * OutfitEditorActivityNew, and the menu opens OutfitFilterActivity as request 1. onResume
 * reattaches the grid when needed, notifies the adapter, and toggles the help prompt by
 * DataStore's outfit count.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sysavio.modman.R;
import com.sysavio.stylicious.adapters.OutfitGridAdapter;
import com.sysavio.stylicious.model.DataStore;
import com.google.firebase.perf.metrics.AppStartTrace;

// Lists the saved outfits; in suitcase or calendar browse mode it closes
// once an opened outfit returns.
public class AddFromOutfitActivity extends Activity {
	private GridView outfitGrid;
	private OutfitGridAdapter outfitAdapter;

	boolean browseSuitcase = false;
	boolean browseCalendar = false;
	/**
	 * Comes from the "selectedDayMillis" extra, with 0 when the extra is absent. It is only passed
	 * to the adapter.
	 */
	long selectedDayMillis = 0;
	RelativeLayout outfitLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.AddFromOutfitActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outfitlist);
		
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		outfitLayout = (RelativeLayout)findViewById(R.id.aOutfitList);
		LinearLayout bottomLayout = (LinearLayout) outfitLayout.findViewById(R.id.bottom_bar2_layout);
		bottomLayout.setVisibility(View.GONE);
		Bundle extras = getIntent().getExtras();
		
		// The outfit filter is reset before the count is read, so the help prompt reflects the
		// unfiltered count.
		DataStore.resetOutfitFilter();
		LinearLayout help = (LinearLayout) findViewById(R.id.lltapforhelp);
		if (DataStore.getOutfitCount() != 0)
			help.setVisibility(View.GONE);
		else
			help.setVisibility(View.VISIBLE);

		// Without extras, both browse flags stay false and the add button stays visible.
		if (extras != null) {
			browseSuitcase = extras.getBoolean("browseSuitcase");
			browseCalendar = extras.getBoolean("browseCalendar");
			selectedDayMillis = extras.getLong("selectedDayMillis");
		}

		// Display outfit items as grid
		outfitGrid = (GridView) findViewById(R.id.gvOutfits);
		outfitGrid.setVisibility(View.VISIBLE);
		
		// Built only after the extras are read, so the adapter receives the browse flags and
		// selected day.
		outfitAdapter = new OutfitGridAdapter(this, browseSuitcase, browseCalendar, selectedDayMillis);
		outfitAdapter.notifyDataSetChanged();					
		outfitGrid.setAdapter(outfitAdapter);
		outfitGrid.setOnItemClickListener(itemClickListener);

		ImageButton addOutfitButton = (ImageButton) findViewById(R.id.addOutfit);
		addOutfitButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				DataStore.resetEditedOutfit();
				DataStore.clearSelection();
				Intent outfitEditor = new Intent(v.getContext(), OutfitEditorActivityNew.class);
				// Uses request 0 like the outfit viewer. The button is hidden in both browse
				// modes, so onActivityResult's finish never follows an editor return.
				startActivityForResult(outfitEditor, 0);
			}
			
		});
		if (browseSuitcase || browseCalendar) {
			addOutfitButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// In either browse mode, the outfit viewer's return closes this one, whatever its result
		// code. The filter screen (request 1) leaves it open.
		if ((browseSuitcase || browseCalendar) && requestCode == 0) {
				finish();
		}
	}

	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ImageView outfitView = (ImageView) view.findViewById(R.id.gvImage);
			// The empty listener makes the tapped cell's image handle its own later clicks, so
			// those taps no longer reach this item listener.
			outfitView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Do Nothing
				}
			});
			
			// Opens the selected outfit
			Intent outfitIntent = new Intent(view.getContext(),OutfitScrollViewActivity.class);
			outfitIntent.putExtra("index", position);
			outfitIntent.putExtra("browseSuitcase", browseSuitcase);
			outfitIntent.putExtra("browseCalendar", browseCalendar);
			startActivityForResult(outfitIntent, 0);


		}
	};


	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_lookbok, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
        case android.R.id.home:
    		finish();
            break;
        default:
        	if (item.getItemId() == R.id.outfitFilter) {
    			Intent filter = new Intent(this, OutfitFilterActivity.class);
    			startActivityForResult(filter, 1);	
        	} else {
        		handled = super.onOptionsItemSelected(item);
        	}
        	break;
		}
		return handled;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Cleared by every refreshOutfits call.
	 */
	private boolean refreshPending = false;

	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.AddFromOutfitActivity");

		refreshOutfits();
		// Notifies the adapter on each resume, so outfits changed in the editor or viewer are
		// redrawn.
		outfitAdapter.notifyDataSetChanged();
		LinearLayout help = (LinearLayout) findViewById(R.id.lltapforhelp);		
		// Rechecked here because the outfit count may have changed while another screen was open.
		if (DataStore.getOutfitCount() != 0)
			help.setVisibility(View.GONE);
		else
			help.setVisibility(View.VISIBLE);

		super.onResume();
	}

	/**
	 * Only when refreshPending is set: reattaches the adapter, scrolls to the first outfit and
	 * sets a white background.
	 */
	public void refreshOutfits() {
		if (refreshPending) {
			outfitGrid.setAdapter(null);
			outfitGrid.setAdapter(outfitAdapter);
			outfitGrid.setSelection(0);
			outfitLayout.setBackgroundResource(R.color.white);
		}
		refreshPending = false;
	}
	
	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.AddFromOutfitActivity");
		super.onStart();
	}
}
