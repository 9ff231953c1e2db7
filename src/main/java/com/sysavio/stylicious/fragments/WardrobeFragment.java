/*
 * Shows the user's clothing items in a grid, filtered by kind, season, style and category spinners
 * plus a search text, and opens screens that add, view or search items. Every spinner change,
 * resume or search result ends in saveFilter or applyDefaultFilter, which writes a TagList to
 * DataStore's main or custom filter (chosen by the static DataStore.customMode), and then
 * reloadGrid picks one of DataStore's lists by currentType and builds a new adapter. The flags
 * given to newInstance are read in onCreate and set which buttons show and which extras the item
 * view gets. A search result sets skipRefresh so the next onResume keeps the grid it just built.
 */
package com.sysavio.stylicious.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavio.modman.R;
import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.activities.BrowseGallery;
import com.sysavio.stylicious.activities.CameraActivity;
import com.sysavio.stylicious.activities.ClosetImageView;
import com.sysavio.stylicious.activities.CustomImageView;
import com.sysavio.stylicious.activities.WardrobeFilterActivity;
import com.sysavio.stylicious.adapters.WardrobeAdapter;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.model.TagList;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

public class WardrobeFragment extends Fragment {
    private static ArrayList<Item> itemList3 = new ArrayList<Item>(), itemList4 = new ArrayList<Item>(), itemList5 = new ArrayList<Item>(), itemList6 = new ArrayList<Item>(), itemList7 = new ArrayList<Item>(), itemList8 = new ArrayList<Item>(), itemList2 = new ArrayList<Item>();
    /**
     * Static, so every WardrobeFragment instance shares it; each reloadGrid call replaces it with
     * the list it shows, and item clicks index into it by grid position.
     */
    private static ArrayList<Item> displayedItems = new ArrayList<Item>();
    Spinner kindSpinner, seasonSpinner, styleSpinner, categorySpinner;

    private RelativeLayout wardrobeLayout;
    private LinearLayout gridContainer;
    private TextView noItemsText;
    /**
     * Only skipRefresh changes after creation, set by a search result and cleared by onResume; the
     * other four are filled from the arguments in onCreate.
     */
    private boolean skipRefresh, browseSuitcase = false, browseCalendar = false, addCalendar = false, travelMode = false;

    ImageView deleteIcon;
    private boolean deleteMode = false;
    /**
     * Rises and falls with selections made while deleteMode is on, and is not reset when
     * reloadGrid clears selectedItems.
     */
    int selectedCount = 0;
    /**
     * 1 to 4 pick the tops, bottoms, shoes or accessories list in reloadGrid; 8, and any other
     * value such as 5, shows all items.
     */
    private int currentType = 0;

    /**
     * Keyed by grid position, and replaced by an empty map on every reloadGrid, so selections
     * never survive a refilter.
     */
    private HashMap<Integer, Item> selectedItems;
    GridView resultsGrid;
    ImageButton cameraButton, searchButton, galleryButton;
    private ImageButton addToTravelButton;

    /**
     * True until a kind above position 0 is picked; while true, spinner changes go through
     * applyDefaultFilter, which forces currentType back to 8. Choosing position 0 again doesn't
     * set it back to true.
     */
    private boolean useDefaultFilter = true;
    /** The text of this page's last search; the spinners' filters keep it. */
    private String searchText = "";
    private FirebaseAnalytics analytics;
    WardrobeAdapter gridAdapter = null;
    WardrobeAdapter placeholderAdapter;

    public WardrobeFragment() {
    }

    /**
     * The flags are stored under param1 to param4 and read back under the same keys in onCreate(Bundle);
     * note that param1 is suitcase and param2 is calendar.
     */
    public static WardrobeFragment newInstance(boolean suitcaseMode, boolean calendarMode, boolean addToCalendar, boolean travelMode) {
        WardrobeFragment fragment = new WardrobeFragment();
        Bundle params = new Bundle();
        params.putBoolean("param2", calendarMode);
        params.putBoolean("param1", suitcaseMode);
        params.putBoolean("param3", addToCalendar);
        params.putBoolean("param4", travelMode);
        fragment.setArguments(params);
        return fragment;
    }

    private void setCategoryEnabled(boolean isEnabled) {
        categorySpinner.setEnabled(isEnabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wardrobe, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(view.getContext());

        // The count is read before DataStore.loadItems() runs further down. For example, 12 items
        // fall in the 6-15 bucket.
        wardrobeSize = DataStore.getAllItems().size();
        if (wardrobeSize > 0 && wardrobeSize <= 5)
            analytics.setUserProperty("wardrobe_size", "1-5");
        else if (wardrobeSize > 5 && wardrobeSize <= 15)
            analytics.setUserProperty("wardrobe_size", "6-15");
        else if (wardrobeSize > 15 && wardrobeSize <= 30)
            analytics.setUserProperty("wardrobe_size", "16-30");
        else if (wardrobeSize > 30 && wardrobeSize <= 50)
            analytics.setUserProperty("wardrobe_size", "31-50");
        else if (wardrobeSize > 50)
            analytics.setUserProperty("wardrobe_size", "50+");
        else
            analytics.setUserProperty("wardrobe_size", "0");

        // This sets the same property again with the exact count, so the value left stored is the
        // number itself, for example 12 rather than 6-15.
        analytics.setUserProperty("wardrobe_size", Integer.toString(DataStore.getAllItems().size()));


        gridContainer = (LinearLayout) view.findViewById(R.id.aWardrobe_content);
        wardrobeLayout = (RelativeLayout) view.findViewById(R.id.aWardrobe_relative);

        seasonSpinner = (Spinner) wardrobeLayout.findViewById(R.id.itemSeason);
        styleSpinner = (Spinner) wardrobeLayout.findViewById(R.id.itemStyle);
        kindSpinner = (Spinner) wardrobeLayout.findViewById(R.id.itemKind);
        categorySpinner = (Spinner) wardrobeLayout.findViewById(R.id.itemCategory);
        noItemsText = (TextView) wardrobeLayout.findViewById(R.id.aWardrobe_no_items_text);
        cameraButton = (ImageButton) wardrobeLayout.findViewById(R.id.cameraButton);
        galleryButton = (ImageButton) wardrobeLayout.findViewById(R.id.galleryButton);
        searchButton = (ImageButton) wardrobeLayout.findViewById(R.id.searchButton);
        addToTravelButton = (ImageButton) wardrobeLayout.findViewById(R.id.addToTravelButton);

        // Loads the items before any spinner listener can reach reloadGrid, which reads
        // DataStore's lists.
        DataStore.loadItems();

        placeholderAdapter = new WardrobeAdapter(getActivity(), new ArrayList<Item>(), 0);
        // Initialize spinners

        currentType = 8;

        populateSpinner(kindSpinner, R.array.kindsAll);

        kindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                // Positions 1 to 4 match currentType 1 to 4. Position 0 leaves currentType alone
                // here, but applyDefaultFilter below sets it to 8.
                switch (position) {
                    case 1:
                        currentType = 1;
                        break;
                    case 2:
                        currentType = 2;
                        break;
                    case 3:
                        currentType = 3;
                        break;
                    case 4:
                        currentType = 4;
                        break;
                }
                // For example, picking position 2 sets currentType 2, fills the category spinner
                // with the bottoms list and enables it, and saves a filter whose kind is 2. The
                // grid then shows DataStore.getBottomList().
                if (position > 0) {
                    useDefaultFilter = false;
                    updateCategorySpinner(position);
                    saveFilter();
                    setCategoryEnabled(true);
                } else {
                    // The category spinner is refilled with the tops list but then disabled, so
                    // its selection still goes into the filter as position plus one.
                    updateCategorySpinner(1);
                    setCategoryEnabled(false);
                    applyDefaultFilter();
                }
                // The selected entry's shown text is swapped for the spinner's title while the
                // first entry is selected; the same is done for the season, style and category
                // spinners.
                if (position == 0 && parent.getChildAt(0) != null) {
                    ((TextView) parent.getChildAt(0)).setText(R.string.kindSpinnerTitle);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        populateSpinner(seasonSpinner, R.array.seasons);

        seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Season changes keep the current kind: saveFilter keeps currentType, while the
                // default path resets it to 8.
                if (useDefaultFilter)
                    applyDefaultFilter();
                else
                    saveFilter();
                if (position == 0 && parent.getChildAt(0) != null) {
                    ((TextView) parent.getChildAt(0)).setText(R.string.spinnerTitleSeason);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Setting a new adapter resets the season spinner to its first entry.
                populateSpinner(seasonSpinner, R.array.seasons);
            }
        });

        populateSpinner(styleSpinner, R.array.styles);


        styleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (useDefaultFilter)
                    applyDefaultFilter();
                else
                    saveFilter();
                if (position == 0 && parent.getChildAt(0) != null) {
                    ((TextView) parent.getChildAt(0)).setText(R.string.spinnerTitleStyle);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (useDefaultFilter)
                    applyDefaultFilter();
                else
                    saveFilter();
                if (position == 0 && parent.getChildAt(0) != null) {
                    ((TextView) parent.getChildAt(0)).setText(R.string.spinnerTitleCategory);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        //GridView Initialization
        resultsGrid = (GridView) wardrobeLayout.findViewById(R.id.resultsGrid_products);


        // The listener gets the bottom bar and its height in pixels in footer mode, so the bar
        // moves with the grid's scrolling, and slide-in-when-idle brings it back once scrolling
        // stops.
        LinearLayout bottomBar = (LinearLayout) view.findViewById(R.id.bottom_bar2_layout);
        int bottomBarHeightInPixels = getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
        com.quickreturn.library.view.listeners.QuickReturnScrollListener listener = new com.quickreturn.library.view.listeners.QuickReturnScrollListener(
                com.quickreturn.library.view.types.QuickReturnMode.FOOTER, null, 0, bottomBar,
                bottomBarHeightInPixels);
        listener.setSlideInWhenIdle(true);
        resultsGrid.setOnScrollListener(listener);


        resultsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((Application) getActivity().getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory("My Closet").setAction("Item click").build());
                // The static DataStore.customMode is set from this fragment's flag on every click,
                // so the opened item view and later filtering follow the fragment that was
                // clicked.
                DataStore.customMode = travelMode;
                // In delete mode a click toggles the item at that grid position: a selected item
                // shows the delete icon, alpha 150 and the scale-down animation, and a second
                // click removes it by position and restores alpha 255.
                if (deleteMode) {
                    Animation scaleDown = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_down);
                    deleteIcon = (ImageView) v.findViewById(R.id.ivDelete);
                    deleteIcon.setImageResource(R.drawable.select_for_del);
                    deleteIcon.setVisibility(View.GONE);
                    CustomImageView picture = (CustomImageView) v.findViewById(R.id.gvImage);
                    ImageView star = (ImageView) v.findViewById(R.id.ivStar);
                    if (selectedItems.containsValue(displayedItems.get(position))) {
                        selectedItems.remove(position);
                        deleteIcon.setVisibility(View.GONE);
                        selectedCount--;
                        picture.clearAnimation();
                        star.clearAnimation();
                        picture.setAlpha(255);
                        star.setAlpha(255);
                    } else {
                        selectedItems.put(position, displayedItems.get(position));
                        deleteIcon.setVisibility(View.VISIBLE);
                        selectedCount++;
                        picture.setAlpha(150);
                        star.setAlpha(150);
                        picture.startAnimation(scaleDown);
                        star.startAnimation(scaleDown);
                    }
                } else {

                    // Not in delete mode: the item view gets the current list type and the grid
                    // position, so it can find the same item in the list reloadGrid chose. Request
                    // code 10 is not handled in onActivityResult, so only onResume refreshes after
                    // it.
                    Intent openImage = new Intent(v.getContext(), ClosetImageView.class);
                    openImage.putExtra("type", currentType);
                    openImage.putExtra("index", position);
                    openImage.putExtra("browseSuitcase", browseSuitcase);
                    openImage.putExtra("browseCalendar", browseCalendar);
                    openImage.putExtra("addSuitcase", browseSuitcase);
                    openImage.putExtra("addCalendar", addCalendar);
                    startActivityForResult(openImage, 10);
                }

            }
        });

        addToTravelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies every item of the current adapter, which is the list the grid shows under
                // the current filter, into the suitcase one at a time.
                for (int i = 0; i < gridAdapter.getItems().size(); i++) {
                    Item item = gridAdapter.getItems().get(i);
                    DataStore.addToSuitcase(item);
                }
                Toast.makeText(getActivity(), "All items added to TRAVEL", Toast.LENGTH_LONG).show();
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Application) getActivity().getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory("My Closet").setAction("Add from camera click").build());
                // The static selection is cleared before launch. The camera and gallery buttons
                // both use request code 0, and onActivityResult ignores it, so the grid is
                // refreshed by onResume.
                CameraActivity.selectedItem = null;
                Intent cameraIntent = new Intent(v.getContext(), CameraActivity.class);
                startActivityForResult(cameraIntent, 0);
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Application) getActivity().getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory("My Closet").setAction("Add from photo click").build());
                BrowseGallery.selectedItem = null;
                Intent gallery = new Intent(v.getContext(), BrowseGallery.class);
                startActivityForResult(gallery, 0);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Application) getActivity().getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory("My Closet").setAction("Search click").build());
                Intent intent = new Intent(getActivity(), WardrobeFilterActivity.class);

                // The search screen is told whether this page browses the suitcase. Its result is
                // read back from DataStore's filters, not from the intent.
                intent.putExtra("browseSuitcase", browseSuitcase);
                // The filter screen's own requestCode is used, and onActivityResult
                // matches on that same value.
                startActivityForResult(intent, WardrobeFilterActivity.requestCode);
            }
        });

        // onCreate has already read the arguments by this point, so browseSuitcase is set.
        if (browseSuitcase == true)
            hideCameraButtons();


        // Runs after the spinner listeners are attached and uses the lists DataStore loaded above.
        updateHelpVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // With no arguments every flag keeps its false default, which is the plain wardrobe page.
        if (getArguments() != null) {
            addCalendar = getArguments().getBoolean("param3");
            browseSuitcase = getArguments().getBoolean("param1");
            browseCalendar = getArguments().getBoolean("param2");
            travelMode = getArguments().getBoolean("param4");
        }
    }

    /**
     * Public entry point that refilters without reloading DataStore, using the same choice between
     * the two filter paths as the spinners.
     */
    public void refreshItems() {
        if (useDefaultFilter)
            applyDefaultFilter();
        else
            saveFilter();
    }

    /**
     * kind keeps the raw spinner position (0 is all kinds), while season, category and style are
     * stored as position plus one. For example, season position 0 is saved as 1; onActivityResult
     * subtracts the one again.
     */
    private void saveFilter() {
        TagList newFilter = new TagList();

        newFilter.kind = kindSpinner.getSelectedItemPosition();
        newFilter.season = seasonSpinner.getSelectedItemPosition() + 1;
        newFilter.category = categorySpinner.getSelectedItemPosition() + 1;
        newFilter.style = styleSpinner.getSelectedItemPosition() + 1;
        newFilter.setText(searchText);

        // The static customMode, not this page's travelMode, picks which of DataStore's filters is
        // written.
        if (!DataStore.customMode)
            DataStore.setMainFilter(newFilter);
        else
            DataStore.setCustomFilter(newFilter);
        reloadGrid();

    }

    /**
     * Set once in onViewCreated and used only there, for the analytics buckets.
     */
    private int wardrobeSize = 0;

    /**
     * Builds the same TagList as saveFilter. The only difference is that currentType is forced to
     * 8, so the grid always shows the all-items list, filtered by DataStore.
     */
    public void applyDefaultFilter() {
        TagList newFilter = new TagList();

        newFilter.kind = kindSpinner.getSelectedItemPosition();
        newFilter.category = categorySpinner.getSelectedItemPosition() + 1;
        newFilter.season = seasonSpinner.getSelectedItemPosition() + 1;
        newFilter.style = styleSpinner.getSelectedItemPosition() + 1;
        newFilter.setText(searchText);

        if (!DataStore.customMode)
            DataStore.setMainFilter(newFilter);
        else
            DataStore.setCustomFilter(newFilter);

        currentType = 8;

        reloadGrid();
    }

    /**
     * DataStore's lists are read after the filter was set, so they already follow it. The fixed
     * third argument 90 is passed the same way for every list.
     */
    private void reloadGrid() {
        switch (currentType) {
            case 1:
                gridAdapter = new WardrobeAdapter(getActivity(), displayedItems = DataStore.getTopList(), 90);
                break;
            case 2:
                gridAdapter = new WardrobeAdapter(getActivity(), displayedItems = DataStore.getBottomList(), 90);
                break;
            case 3:
                gridAdapter = new WardrobeAdapter(getActivity(), displayedItems = DataStore.getShoeList(), 90);
                break;
            case 4:
                gridAdapter = new WardrobeAdapter(getActivity(), displayedItems = DataStore.getAccessoryList(), 90);
                break;
            default:
                gridAdapter = new WardrobeAdapter(getActivity(), displayedItems = DataStore.getAllItems(), 90);

        }

        selectedItems = new HashMap<Integer, Item>();
        resultsGrid.setAdapter(gridAdapter);
        // An empty result hides the grid container and shows the no-items text instead, so only
        // one of the two is visible.
        if (gridAdapter.getCount() != 0) {
            gridContainer.setVisibility(RelativeLayout.VISIBLE);
            noItemsText.setVisibility(RelativeLayout.INVISIBLE);
        } else {
            gridContainer.setVisibility(RelativeLayout.INVISIBLE);
            noItemsText.setVisibility(RelativeLayout.VISIBLE);
        }


    }

    /**
     * The help image shows only when all four kind lists are empty at once; a single item in any
     * of them hides it.
     */
    public void updateHelpVisibility() {
        LinearLayout helpImage = (LinearLayout) wardrobeLayout.findViewById(R.id.fvtapforhelp);
        if ((DataStore.getTopList().size() == 0) && (DataStore.getBottomList().size() == 0) && (DataStore.getShoeList().size() == 0) && (DataStore.getAccessoryList().size() == 0)) {
            helpImage.setVisibility(View.VISIBLE);
        } else {
            helpImage.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Setting a new adapter resets the spinner's selection to its first entry and can fire its
     * selection listener again.
     */
    private void populateSpinner(Spinner spinner, int resource) {
        //Array adapter for the given spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                resource, R.layout.custom_spinner_list);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.custom_spinner_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
    }

    /**
     * Kind 0, or any value above 4, only disables the spinner and keeps its current entries.
     */
    private void updateCategorySpinner(int kind) {
        switch (kind) {
            case 1:
                populateSpinner(categorySpinner, R.array.categoryTopsWithAll);
                setCategoryEnabled(true);
                break;
            case 2:
                populateSpinner(categorySpinner, R.array.categoryBottomsWithAll);
                setCategoryEnabled(true);
                break;
            case 3:
                populateSpinner(categorySpinner, R.array.categoryShoesWithAll);
                setCategoryEnabled(true);
                break;
            case 4:
                populateSpinner(categorySpinner, R.array.categoryAccessoriesWithAll);
                setCategoryEnabled(true);
                break;
            default:
                setCategoryEnabled(false);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The block runs only when getUserVisibleHint() returns true and customMode names this
        // page's store, so a page refilters its own store only.
        if (getUserVisibleHint() && travelMode == DataStore.customMode) {
            if (browseSuitcase == true)
                hideCameraButtons();

            if (!skipRefresh) {
                // Reloads from storage first, so items added or changed on the camera, gallery or
                // item screens show up before the filter is applied again.
                DataStore.loadItems();
                if (useDefaultFilter)
                    applyDefaultFilter();
                else
                    saveFilter();
            }
            skipRefresh = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Spinners are restored from the filter the search wrote (the custom one on the wish page)
        // using the reverse of the +1 offset, and its text is kept for the spinners' filters. The
        // category spinner is refilled for the kind before its selection is set, and it is only
        // set when a kind is chosen, because kind 0 leaves it disabled.
        if (requestCode == WardrobeFilterActivity.requestCode && resultCode == Activity.RESULT_OK) {
            // The type extra defaults to 5 when missing, and 0 becomes 8; both fall to
            // reloadGrid's default case and show all items. If data is null, newType is not
            // applied and currentType keeps its old value.
            int newType = 8;
            TagList filter = DataStore.customMode ? DataStore.customFilter : DataStore.mainFilter;
            searchText = filter.getText();
            updateCategorySpinner(filter.kind);

            // Setting the kind can later fire the kind listener, which saves a filter from the
            // spinners' positions at that time.
            kindSpinner.setSelection(filter.kind);
            seasonSpinner.setSelection(filter.season - 1);

            if (filter.kind != 0) {
                categorySpinner.setSelection(filter.category - 1);
            }

            // All spinner selections are set before reloadGrid, so the grid follows the search
            // screen's type and the filter it wrote.
            styleSpinner.setSelection(filter.style - 1);
            if (data != null) {
                newType = data.getIntExtra("type", 5);
                newType = newType == 0 ? 8 : newType;
                currentType = newType;
            }
            reloadGrid();
            // This makes the next onResume() keep the grid built from the filter result instead of
            // reloading and refiltering it.
            skipRefresh = true;
        }
    }

    /**
     * The camera and gallery buttons are hidden while browsing the suitcase, both when the view is
     * created and again in onResume().
     */
    private void hideCameraButtons() {
        // GONE also frees the buttons' space in the bottom bar, where INVISIBLE would keep it.
        cameraButton.setVisibility(View.GONE);
        galleryButton.setVisibility(View.GONE);
    }

}
