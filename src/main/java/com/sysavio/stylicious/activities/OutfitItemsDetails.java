/*
 * Shows the items of one outfit from DataStore.visibleOutfits in a list, choosing the outfit by
 * the "index" intent extra. Tapping a row opens ClosetImageView with "type" -1, "browseOnly" true
 * and the row position as "index". That screen is started for a result with request code 0.
 * onResume calls refreshAdapter and then notifies the adapter, so the list redraws when the user
 * returns.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.adapters.OutfitAdapter;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.model.Outfit;
import com.sysavio.stylicious.model.DataStore;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.ArrayList;

public class OutfitItemsDetails extends Activity {
	
	Outfit outfit;
	/**
	 * This holds the list returned by outfit.getItems(), and the same reference is given to the
	 * adapter.
	 */
	ArrayList<Item> items;
	int outfitIndex;
	ListView itemsList = null;
	OutfitAdapter adapter;
	
	/**
	 * When this flag is true, refreshAdapter attaches the adapter to the list again. It is false
	 * at the start and is set back to false after every refreshAdapter call.
	 */
	private boolean needsAdapterReset = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.OutfitItemsDetails");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outfititemsdetails);
		
		getActionBar().setDisplayShowHomeEnabled(true);
	    getActionBar().setDisplayShowTitleEnabled(false);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without an "index" extra, outfitIndex stays 0 and the first visible outfit is shown.
			// The index must be within visibleOutfits.
			outfitIndex = extras.getInt("index");
		}
		
		// This lookup happens on every creation, so an index outside visibleOutfits makes get fail
		// before any view is wired.
		outfit = DataStore.visibleOutfits.get(outfitIndex);
		items = outfit.getItems();
		
		itemsList = (ListView) findViewById(R.id.outfitItemsList);
		itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(view.getContext(), ClosetImageView.class);
		    	intent.putExtra("type", -1);
		    	intent.putExtra("browseOnly", true);
				intent.putExtra("index", position);
				
				// The row position is passed exactly as given by the list, with no offset added.
				OutfitItemsDetails.this.startActivityForResult(intent, 0);
			}
		});
		
		adapter = new OutfitAdapter(this, items);
		itemsList.setAdapter(adapter);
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
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.OutfitItemsDetails");
		// The adapter already exists here because onCreate runs before onResume, and notifying it
		// makes the list redraw.
		refreshAdapter();
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	public void refreshAdapter() {
		// The adapter is attached again only when the flag is set, and the flag is cleared in
		// either case, so each request causes at most one reattach.
		if (needsAdapterReset){
			itemsList.setAdapter(adapter);
		}
		needsAdapterReset = false;
	}
	
	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.OutfitItemsDetails");
		super.onStart();
	}
}
