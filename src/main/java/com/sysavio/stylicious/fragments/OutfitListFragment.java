/*
 * Shows the saved outfits in a grid whose data comes from the static DataStore, with buttons to
 * create an outfit, open the outfit filter, and add every item of the visible outfits to the
 * travel suitcase. The fragment arguments set the suitcase and calendar browse modes and a
 * calendar time; these go to the grid adapter and to the detail screen, and either mode hides the
 * add button. onViewCreated records a bucketed outfit count as an analytics user property, clears
 * the outfit filter, builds the adapter and wires the listeners. onResume then refreshes the grid,
 * the help hint and the empty-state text each time the fragment returns.
 */
package com.sysavio.stylicious.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavio.modman.R;
import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.activities.OutfitEditorActivityNew;
import com.sysavio.stylicious.activities.OutfitFilterActivity;
import com.sysavio.stylicious.activities.OutfitScrollViewActivity;
import com.sysavio.stylicious.adapters.OutfitGridAdapter;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Outfit;
import com.sysavio.stylicious.model.Item;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quickreturn.library.view.listeners.QuickReturnScrollListener;
import com.quickreturn.library.view.types.QuickReturnMode;

public class OutfitListFragment extends Fragment {
    private GridView outfitGrid;
    private OutfitGridAdapter outfitAdapter;
    RelativeLayout rootLayout;
    private FirebaseAnalytics analytics;
    LinearLayout helpLayout;
    ImageButton addButton;
    ImageButton searchButton;
    /**
     * Read from "param3" in onCreate and passed only to the grid adapter.
     */
    long calendarTime;

    private ImageButton travelButton;

    private TextView emptyText;

    /**
     * Used only to choose the number_outfits bucket in onViewCreated.
     */
    private int outfitCount = 0;

    /**
     * Both flags come from the arguments; they are passed to the adapter and to the detail screen,
     * and either one hides the add button.
     */
    boolean browseSuitcase = false;
    boolean browseCalendar = false;

    /**
     * An empty public constructor lets the framework create the fragment again, and newInstance's
     * arguments are then restored from the Bundle.
     */
    public OutfitListFragment() {

    }

    /**
     * Keys: param1 holds browseSuitcase, param2 holds browseCalendar and param3 holds calendarTime.
     * onCreate reads them by these keys, so the parameter order matters.
     */
    public static OutfitListFragment newInstance(boolean browseSuitcase, boolean browseCalendar, long calendarTime) {
        OutfitListFragment fragment = new OutfitListFragment();
        Bundle args = new Bundle();
        args.putBoolean("param2", browseCalendar);
        args.putBoolean("param1", browseSuitcase);
        args.putLong("param3", calendarTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout; all binding and wiring happen in onViewCreated.
        return inflater.inflate(R.layout.outfitlist, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both flags stay false and calendarTime stays 0.
        if (getArguments() != null) {
            calendarTime = getArguments().getLong("param3");
            browseSuitcase = getArguments().getBoolean("param1");
            browseCalendar = getArguments().getBoolean("param2");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(view.getContext());

        // This holds the outfit count, read before resetOutfitFilter below and bucketed for the
        // user property: 12 gives "6-15", 0 or less gives "0".
        outfitCount = DataStore.getOutfitCount();
        if (outfitCount > 0 && outfitCount <= 5) {
            analytics.setUserProperty("number_outfits", "1-5");
        } else if (outfitCount > 5 && outfitCount <= 15) {
            analytics.setUserProperty("number_outfits", "6-15");
        } else if (outfitCount > 15 && outfitCount <= 30) {
            analytics.setUserProperty("number_outfits", "16-30");
        } else if (outfitCount > 30 && outfitCount <= 50) {
            analytics.setUserProperty("number_outfits", "31-50");
        } else if (outfitCount > 50) {
            analytics.setUserProperty("number_outfits", "50+");
        } else {
            analytics.setUserProperty("number_outfits", "0");
        }

        rootLayout = (RelativeLayout) view.findViewById(R.id.aOutfitList);
        outfitGrid = (GridView) rootLayout.findViewById(R.id.gvOutfits);
        helpLayout = (LinearLayout) rootLayout.findViewById(R.id.lltapforhelp);
        addButton = (ImageButton) rootLayout.findViewById(R.id.addOutfit);
        searchButton = (ImageButton) rootLayout.findViewById(R.id.searchButton);
        travelButton = (ImageButton) rootLayout.findViewById(R.id.addToTravelButton);
        emptyText = (TextView) rootLayout.findViewById(R.id.aOutfitList_no_items_text);

        // The outfit filter is cleared every time the view is created, and this happens before the
        // adapter is built.
        DataStore.resetOutfitFilter();
        // The help hint is shown only when there are no outfits at all.
        if (DataStore.getOutfitCount() != 0) {
            helpLayout.setVisibility(android.view.View.GONE);
        } else {
            helpLayout.setVisibility(android.view.View.VISIBLE);
        }

        outfitAdapter = new OutfitGridAdapter(getActivity(), browseSuitcase, browseCalendar, calendarTime);

        outfitGrid.setAdapter(outfitAdapter);

        // This must follow setAdapter, because updateEmptyState reads the adapter's count.
        updateEmptyState();

        outfitGrid.setOnItemClickListener(itemClickListener);

        LinearLayout bottombar = (LinearLayout) view.findViewById(R.id.bottom_bar2_layout);
        int bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
        // Attach the listener to the AbsListView so that we get onScroll
        // events
        QuickReturnScrollListener listener = new QuickReturnScrollListener(QuickReturnMode.FOOTER, null, 0, bottombar, bottomBarHeight);
        listener.setSlideInWhenIdle(true);

        outfitGrid.setOnScrollListener(listener);

        addButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Obtain the shared Tracker instance.
                Application application = (Application) getActivity().getApplication();
                application.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Lookbook")
                        .setAction("Add click").build());
                // The editor starts with no edited outfit and no selection, and it is launched
                // with request code 0.
                DataStore.resetEditedOutfit();
                DataStore.clearSelection();
                Intent intent = new Intent(v.getContext(), OutfitEditorActivityNew.class);

                startActivityForResult(intent, 0);

            }
        });
        searchButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Obtain the shared Tracker instance.
                Application application = (Application) getActivity().getApplication();
                application.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Lookbook")
                        .setAction("Search click").build());
                Intent intent = new Intent(getActivity(), OutfitFilterActivity.class);
                startActivity(intent);
            }
        });

        travelButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every item of every visible outfit is added. An item used in several outfits is
                // passed to addToSuitcase once per outfit.
                for (Outfit o : DataStore.visibleOutfits) {
                    for (Item item : o.getItems()) {
                        DataStore.addToSuitcase(item);
                    }
                }
                // The toast is shown even when there are no visible outfits and nothing was added.
                Toast.makeText(getActivity(), "All items added to TRAVEL", Toast.LENGTH_LONG).show();
            }
        });

        if (browseSuitcase || browseCalendar) {
            addButton.setVisibility(android.view.View.GONE);

        }
    }


    /**
     * When the adapter has no rows, the grid is hidden and a message is shown; the message depends
     * on whether any clothing items exist at all.
     */
    private void updateEmptyState() {
        if (outfitAdapter.getCount() == 0) {
            //show empty text
            outfitGrid.setVisibility(android.view.View.INVISIBLE);
            emptyText.setVisibility(android.view.View.VISIBLE);
            if (DataStore.getAllItems().size() != 0) {
                emptyText.setText(getResources().getString(R.string.lookbook_no_items));
            } else {
                emptyText.setText(getResources().getString(R.string.lookbook_no_clothes));
            }
        } else {
            //show grid
            outfitGrid.setVisibility(android.view.View.VISIBLE);
            emptyText.setVisibility(android.view.View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {

        // Steps run in this order: optional grid re-attach, adapter notify, help hint, empty
        // state, and only then the superclass call.
        refreshGrid();
        outfitAdapter.notifyDataSetChanged();

        if (DataStore.getOutfitCount() != 0) {
            helpLayout.setVisibility(android.view.View.GONE);
        } else {
            helpLayout.setVisibility(android.view.View.VISIBLE);
        }

        updateEmptyState();

        super.onResume();

    }

    private boolean needsRefresh = false;

    /**
     * Opens OutfitScrollViewActivity with the tapped grid position as "index" and both browse
     * flags, using request code 0.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            // Obtain the shared Tracker instance.
            Application application = (Application) getActivity().getApplication();
            application.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Lookbook")
                    .setAction("Look item click").build());

            Intent editIntent = new Intent(v.getContext(), OutfitScrollViewActivity.class);

            editIntent.putExtra("index", position);
            editIntent.putExtra("browseSuitcase", browseSuitcase);
            editIntent.putExtra("browseCalendar", browseCalendar);

            startActivityForResult(editIntent, 0);
        }
    };

    public void refreshGrid() {
        // When the flag is set, the adapter is detached and attached again to rebuild the rows,
        // the grid scrolls back to the first row and the background becomes white; the flag is
        // cleared whether or not this happens.
        if (needsRefresh) {
            outfitGrid.setAdapter(null);
            outfitGrid.setAdapter(outfitAdapter);
            outfitGrid.setSelection(0);
            rootLayout.setBackgroundResource(R.color.white);
        }
        needsRefresh = false;
    }
}
