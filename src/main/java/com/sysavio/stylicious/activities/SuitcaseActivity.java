/*
 * Shows the shared suitcase list from DataStore in a grid, and lets the user open an item, add
 * items from the closet or from outfits, open travel notes, or clear the whole suitcase. Every
 * screen started with request code 10 causes a new adapter to be built on return, so changes made
 * to DataStore.suitcaseItems elsewhere appear in the grid. Clearing goes through a confirmation
 * dialog that empties the store and then notifies the adapter. Screen views and clicks are sent as
 * analytics hits through the application's tracker.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavio.modman.R;
import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.adapters.SuitcaseAdapter;
import com.sysavio.stylicious.model.DataStore;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;

public class SuitcaseActivity extends Activity {
	
	GridView gridView;
	/**
	 * Stays null until loadAdapter runs in onCreate. onResume uses it without a null check, so it
	 * relies on onCreate having run first.
	 */
	SuitcaseAdapter adapter= null;
	



	

	/**
	 * Builds a new adapter over the shared suitcase list and attaches it to the grid, replacing
	 * any earlier adapter. Because of this, a reload also picks up a list that was replaced or
	 * changed while another screen was open.
	 */
	private void loadAdapter()
	{
		adapter = new SuitcaseAdapter( this, DataStore.suitcaseItems, 90,  false);
		gridView.setAdapter(adapter);
	}	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.SuitcaseActivity");
        super.onCreate(savedInstanceState);

        
        setContentView(R.layout.suitcase);
        // The custom action bar layout is inflated with no parent and then placed as the bar's
        // custom view, with the default title hidden.
        View actionBarView = LayoutInflater.from(SuitcaseActivity.this).inflate(R.layout.suitcase_actionbar, null);
        getActionBar().setCustomView(actionBarView);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		gridView = (GridView) findViewById(R.id.suitcaseGrid);
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, View view, int position,
    				long id) {

    			// Opens the tapped suitcase item at its grid position. Request code 10 makes
    			// onActivityResult reload the adapter, as the viewer may remove the item.
    			Intent i = new Intent(view.getContext(), ClosetImageView.class);
    			i.putExtra("type", -2);
    			i.putExtra("browseSuitcase", true);
    			i.putExtra("addSuitcase", false);
    			i.putExtra("index", position);
    			startActivityForResult(i, 10);
    		}
    	});
    	// One screen-view hit is sent each time the activity is created.
    	Tracker tracker = ((Application) getApplication()).getTracker();
        tracker.setScreenName("Travel");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        loadAdapter();
    	gridView.setAdapter( adapter );
		// The two add rows share this local variable, which is reassigned to the outfit row below.
		LinearLayout addLayout = (LinearLayout)findViewById(R.id.suitcase_add_closet_layout);
		
		addLayout.setOnClickListener(new View.OnClickListener(){
			
    		public void onClick(View view) {
    			
    			//Send LOG to Google Analytics
    			Tracker tracker = ((Application) getApplicationContext()).getTracker();
    	        // A click event is logged before the add screen opens.
    	        tracker.send(new HitBuilders.EventBuilder().setCategory("Travel").setAction("Add from closet click").build());
    	        
    			openAddFromCloset();
    		}
		});
		
		addLayout = (LinearLayout)findViewById(R.id.suitcase_add_outft_layout_layout);
		
		addLayout.setOnClickListener(new View.OnClickListener(){
			
    		public void onClick(View view) {
    			
    			//Send LOG to Google Analytics
    			Tracker tracker = ((Application) getApplicationContext()).getTracker();
    	        tracker.send(new HitBuilders.EventBuilder().setCategory("Travel").setAction("Add from lookbook click").build());
    			openAddFromOutfit();
    		}
		});
		
		TextView tv = (TextView)findViewById(R.id.suitcaseAddOutfit);
		// Both labels get a "+ " prefix in front of their localized string.
		tv.setText("+ " + getResources().getString(R.string.myOutfits));
		tv = (TextView)findViewById(R.id.suitcaseAddMyCloset);
		tv.setText("+ " + getResources().getString(R.string.myCloset));
		
		ImageButton btn = (ImageButton)findViewById(R.id.suitcaseClear);
		// Clear button visibility is set here from whether the list is empty when the activity is
		// created.
		if (DataStore.suitcaseItems.isEmpty())
			btn.setVisibility(btn.INVISIBLE);
		else
			btn.setVisibility(btn.VISIBLE);
			
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				confirmDelete();
			}
		});	    	
	

    }
	/**
	 * The add screens and the item viewer use request code 10. The result code is not checked, so
	 * the grid reloads even when the user backs out.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10)	
		{
			loadAdapter();
		}
	}
			
	/**
	 * customMode is reset to false before the add screen opens, and request code 10 makes the grid
	 * reload on return.
	 */
	private void openAddFromCloset()
	{
		
		DataStore.customMode = false;
		Intent i = new Intent(this, AddFromClosetActivity.class);
		i.putExtra("browseSuitcase", true);
		startActivityForResult(i, 10);
	}
	
	private void openAddFromOutfit()
	{
		DataStore.customMode = false;
		Intent i = new Intent(this, AddFromOutfitActivity.class);
		i.putExtra("browseSuitcase", true);
		startActivityForResult(i, 10);
	}	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.suitcaseview, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rv = false;
		// Home finishes this screen. The notes item opens NotesActivity with a file name and a
		// title. Its request code 0 is ignored by onActivityResult.
		switch (item.getItemId()) {
			case android.R.id.home:

				finish();
				rv = true;
				break;
			default:
				
                if (item.getItemId() == R.id.notes)
                {
        			Intent notesIntent = new Intent( getBaseContext(), NotesActivity.class);
        			notesIntent.putExtra("fileName", "suitcasenotes.txt");
                	String value = getResources().getString(R.string.travelNotes);
        			notesIntent.putExtra("title", value);
        			startActivityForResult(notesIntent, 0); 
                    rv = true;
                }
				else
					rv = super.onOptionsItemSelected(item);
				break;
		}
		return rv;
	}
	
	private void confirmDelete()
	{
		// The dialog is not cancelable, so the user has to press Yes or No to close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(SuitcaseActivity.this);
		
		builder.setTitle(R.string.SuitcaseDeletedTittleMsg);
		builder.setIcon(R.drawable.ic_menu_delete);
		
		builder
        .setMessage(R.string.deleteSuitcaseConfirm)
        .setCancelable(false)
        .setPositiveButton(R.string.Yes,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

    			// Empties the stored suitcase first, then tells the adapter to redraw from its
    			// data, and confirms with a short toast.
    			DataStore.clearSuitcase();
    			adapter.notifyDataSetChanged();
    			
    			Toast.makeText(SuitcaseActivity.this, R.string.suitcaseDeletedMsg, Toast.LENGTH_SHORT).show();
            }
          })
        .setNegativeButton(R.string.No,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                 dialog.cancel();
            }
        });
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		
	}
    
	protected void onPause() {
		super.onPause();

	}	
	
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.SuitcaseActivity");

		// Attaches the adapter again and refreshes it before super.onResume. This relies on the
		// adapter created in onCreate.
		gridView.setAdapter( adapter );
		adapter.notifyDataSetChanged();
		super.onResume();
		
	}
	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.SuitcaseActivity");
		super.onStart();
	}


	
}
