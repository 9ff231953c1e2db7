/*
 * Shows one wardrobe category from DataStore as a grid and opens ClosetImageView for the tapped
 * item. onCreate picks the layout from DataStore.customMode, reads the "type" and "browseSuitcase"
 * extras, builds the adapter through updateAdapter and installs the click listener. The click
 * listener passes the category, the tapped position and the suitcase flag on to the detail screen.
 * On every resume, notifyDataSetChanged makes the grid redraw from DataStore, so changes made in
 * the detail screen appear on return.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sysavio.modman.R;
import com.sysavio.stylicious.adapters.SuitcaseAdapter;
import com.sysavio.stylicious.model.DataStore;
import com.google.firebase.perf.metrics.AppStartTrace;

public class WardrobeFilterResultsActivity extends Activity {
    /**
     * Category chosen by the "type" extra. It stays 0 when the activity starts without extras.
     */
    private int type = 0;
    SuitcaseAdapter adapter = null;
    /**
     * Read from "browseSuitcase" and sent on to the detail screen as both "browseSuitcase" and
     * "addSuitcase".
     */
    boolean suitcaseMode = false;
    private boolean resumed = true;
    private boolean refreshPending = false;
    GridView productGrid;
    LinearLayout container;

    private void updateAdapter()
    {
        // Types 1 to 4 pick the tops, bottoms, shoes or accessories list. Any other value leaves adapter
        // unchanged, which is null on the first call. onResume then calls it, so callers must send
        // type 1 to 4.
        switch (type) {
            case 1:
                adapter = new SuitcaseAdapter(this, DataStore.getTopList(), 90, false);
                break;
            case 2:
                adapter = new SuitcaseAdapter(this, DataStore.getBottomList(), 90, false);
                break;
            case 3:
                adapter = new SuitcaseAdapter(this, DataStore.getShoeList(), 90, false);
                break;
            case 4:
                adapter = new SuitcaseAdapter(this, DataStore.getAccessoryList(), 90, false);
                break;
        }

        productGrid.setAdapter(adapter);
    }


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.WardrobeFilterResultsActivity");
        super.onCreate(savedInstanceState);
        // Both layouts must contain aWardrobeSearchResults with resultsGrid_products inside it,
        // because the views are looked up by those ids whichever layout is used.
        if (DataStore.customMode){
            setContentView(R.layout.wardrobesearchresults_wishbag);
        }else setContentView(R.layout.wardrobesearchresults);

        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        container = (LinearLayout) findViewById(R.id.aWardrobeSearchResults);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("type");
            suitcaseMode = extras.getBoolean("browseSuitcase");
        }
        productGrid = (GridView) container.findViewById(R.id.resultsGrid_products);
        // Must run after productGrid is assigned, because updateAdapter calls setAdapter on it.
        updateAdapter();
        // This listener determines what action is taken when a user clicks on a list item
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Create a new intent to display the closet item detail

                Intent intent = new Intent(v.getContext(),
                        ClosetImageView.class);
                // The type and the position together point to the tapped entry in the DataStore
                // list the adapter was built from.
                intent.putExtra("type", type);
                intent.putExtra("index", position);
                intent.putExtra("browseSuitcase", suitcaseMode);
                intent.putExtra("addSuitcase", suitcaseMode);
                startActivityForResult(intent, 0);
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up arrow only finishes this screen, which returns to whatever screen started it.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.WardrobeFilterResultsActivity");
        resumed = true;
        refreshIfPending();
        // Redraws the grid from the current DataStore lists. Each return from ClosetImageView
        // passes through here.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    public void refreshIfPending() {
        if (refreshPending) {
            productGrid.setAdapter(adapter);
            if (DataStore.customMode){
                container.setBackgroundResource(R.color.white);
            }else {
                container.setBackgroundResource(R.color.white);
            }

        }
        // Cleared whether or not a refresh ran, so one request causes at most one adapter reset.
        refreshPending = false;
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.WardrobeFilterResultsActivity");
        super.onStart();
    }


}
