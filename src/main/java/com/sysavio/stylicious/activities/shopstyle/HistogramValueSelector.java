/*
 * Fetches the filter options for one filter kind (brand, size or color) for the current search and
 * shows them as a checkable list. loadOptions starts FilterListTask. onFiltersLoaded parses the
 * returned JSON into options, and buildLabels turns them into "name(count)" rows. labels and
 * options are parallel: row i shows labels[i] and stands for options.get(i). Once the window gains
 * focus, the adapter is installed and restoreChecked ticks the rows already present in the
 * matching list of DataStore.currentSearch. The text box scrolls to the first row starting with
 * the typed text.
 */
package com.sysavio.stylicious.activities.shopstyle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.fetch.FilterListCallback;
import com.sysavio.stylicious.fetch.FilterListTask;
import com.sysavio.stylicious.product.model.FilterOption;
import com.sysavio.stylicious.product.model.SearchFilters;
import com.sysavio.stylicious.utils.ScreenUtils;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Multi-choice list of filter options for one filter kind, fetched by FilterListTask. Each tap
 * edits the matching list in DataStore.currentSearch at once, so OK only has to close the screen.
 */
public class HistogramValueSelector extends Activity implements FilterListCallback {
    private ListView listView;
    /**
     * Starts empty, so the adapter built on the first focus gain shows no rows until the fetch has
     * filled it.
     */
    private String[] labels = new String[]{};
    private ArrayList<FilterOption> options = new ArrayList<FilterOption>();
    // 1 = brand, 2 = size, 3 = color
    private int type = 0;
    /**
     * True from the start of the fetch until buildLabels runs. The Clear button ignores taps
     * during that time.
     */
    private boolean loading = false;
    /**
     * Set once labels exist, so each later focus gain re-ticks the stored selections after the
     * adapter is replaced.
     */
    private boolean pendingCheck = false;
    private boolean managingFavorites = false;
    private ArrayAdapter<String> listAdapter;
    EditText filterEdit;
    TextWatcher filterWatcher = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.shopstyle.HistogramValueSelector");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.histogramvalueselector);

        View actionbarView = LayoutInflater.from(this).inflate(
                R.layout.histogramvalueselector_actionbar, null);
        getActionBar().setCustomView(actionbarView);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // The extras must be present, or getInt is called on null. type must be 1 to 3, or the
        // title stays unset and restoreChecked iterates a null list.
        type = extras.getInt("type");
        if (extras.containsKey("managingFavorites")) {
            managingFavorites = extras.getBoolean("managingFavorites");
        }

        listView = (ListView) findViewById(R.id.histogramList);
        // In multiple-choice mode the list toggles a row's checked state before onItemClick runs,
        // so isItemChecked there already gives the new state.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        TextView title = (TextView) findViewById(R.id.histogramTitle);
        switch (type) {
            case 1:
                title.setText(getResources().getString(R.string.brand));
                break;
            case 2:
                title.setText(getResources().getString(R.string.size));
                break;
            case 3:
                title.setText(getResources().getString(R.string.color));
                break;
        }

        // Filter options happen through this listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchFilters filters = DataStore.currentSearch;
                FilterOption filter = options.get(position);
                // Newly checked rows are added to the search's list for this type, and unchecked
                // rows are removed from it. Each tap therefore takes effect in
                // DataStore.currentSearch at once.
                if (listView.isItemChecked(position)) {
                    filter.selected = true;
                    switch (type) {
                        case 1:
                            filters.brandFilters.add(filter);
                            break;
                        case 2:
                            filters.sizeFilters.add(filter);
                            break;
                        case 3:
                            filters.colorFilters.add(filter);
                            break;
                    }
                } else {
                    filter.selected = false;
                    switch (type) {
                        case 1:
                            filters.brandFilters.remove(filter);
                            break;
                        case 2:
                            filters.sizeFilters.remove(filter);
                            break;
                        case 3:
                            filters.colorFilters.remove(filter);
                            break;
                    }
                }
                filters.featured = true;
            }
        });

        ((ImageButton) findViewById(R.id.histogramOK))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });

        ((ImageButton) findViewById(R.id.histogramClear))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!loading) {
                            SearchFilters filters = DataStore.currentSearch;
                            switch (type) {
                                case 1:
                                    filters.brandFilters.clear();
                                    break;
                                case 2:
                                    filters.sizeFilters.clear();
                                    break;
                                case 3:
                                    filters.colorFilters.clear();
                                    break;
                            }
                            filters.featured = true;
                            // Both the options' selected flags and the row check marks are reset,
                            // so the model and the list agree after Clear.
                            for (FilterOption filter : options) {
                                filter.selected = false;
                            }
                            for (int itemIndex = 0; itemIndex < labels.length; itemIndex++) {
                                listView.setItemChecked(itemIndex, false);
                            }
                        }
                    }
                });

        filterEdit = (EditText) findViewById(R.id.ssFilterHistogram);
        filterWatcher=new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Case-insensitive prefix match against the row text. Typing "ni" jumps to the
                // first label that begins with "ni", and the count suffix at the end of a label
                // does not affect it. Empty text matches row 0, since every string starts with "".
                String searchText = filterEdit.getText().toString().toLowerCase();
                for (int i=0; i<labels.length; i++){
                    if (labels[i].toLowerCase().startsWith(searchText)){
                        listView.setSelection(i);
                        break;
                    }
                }
            }
        };
        filterEdit.addTextChangedListener(filterWatcher);

        loadOptions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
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
        // Only in favorites mode are the stored favourite brands made to match the record's brands,
        // and that happens on every pause.
        if (managingFavorites) {
            DataStore.syncFavoriteBrands(DataStore.currentSearch);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher from the EditText once the activity is destroyed.
        filterEdit.removeTextChangedListener(filterWatcher);
    }

    public void loadOptions() {
        // Without a network only the toast is shown. loading stays false and the list stays empty.
        if (!AppSettings.isNetworkAvailable()) {
            ScreenUtils.showNoInternetToast((Context) this);
        } else {
            loading = true;
            // This activity is passed as the callback, so onFiltersLoaded receives the results.
            // options is filled only after that call, not before execute returns.
            new FilterListTask(this, this, DataStore.currentSearch, type)
                    .execute();
        }
    }

    @Override
    public void onFiltersLoaded(JSONArray data) {
        FilterOption option;
        JSONObject filterIt;
        // Entries without an "id" are skipped. An entry that fails to parse is logged and skipped,
        // and the loop goes on with the rest.
        for (int i = 0; i < data.length(); i++) {
            try {
                filterIt = (JSONObject) data.get(i);
                if (filterIt.has("id")) {
                    option = new FilterOption();
                    option.filterId = filterIt.getInt("id");
                    option.label = filterIt.getString("name");
                    // The count is shown in the label.
                    option.count = filterIt.getInt("count");
                    options.add(option);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        buildLabels();
    }

    private void buildLabels() {
        String label;
        labels = new String[options.size()];
        int labelIndex = 0;
        for (FilterOption option : options) {
            // For example, label "Nike" with count 12 becomes the row text "Nike(12)".
            label = option.label + "(" + option.count + ")";
            labels[labelIndex] = label;
            labelIndex++;
        }
        loading = false;
        pendingCheck = true;

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) { // We have to set and check the adapter STAT!
        if (hasFocus) {
            listAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_multiple_choice,
                    labels);
            listView.setAdapter(listAdapter);
            if (pendingCheck) {
                restoreChecked();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void restoreChecked() {
        SearchFilters filters = DataStore.currentSearch;
        ArrayList<FilterOption> selectedOptions = null;
        switch (type) {
            case 1:
                selectedOptions = filters.brandFilters;
                break;
            case 2:
                selectedOptions = filters.sizeFilters;
                break;
            case 3:
                selectedOptions = filters.colorFilters;
                break;
        }
        // For each stored selection, the first option that equals it is found and its row is
        // checked. The cost grows with selections times options.
        for (FilterOption selectedOption : selectedOptions) {
            int index=0;
            for (FilterOption option : options) {
                if (selectedOption.equals(option)) {
                    listView.setItemChecked(index, true);
                    break;
                }
                index++;
            }
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.shopstyle.HistogramValueSelector");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.shopstyle.HistogramValueSelector");
        super.onStart();
    }


}
