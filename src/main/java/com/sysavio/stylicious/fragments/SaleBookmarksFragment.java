/*
 * Lists the user's favourite brands from DataStore and lets the user add favourites in
 * HistogramValueSelector, delete one after a confirmation, or open a grid of discounted products
 * for one brand. A row tap does one of two things depending on deleteMode, which the clear button
 * toggles and the adapter mirrors through showColumnImage. Both screens opened from here read
 * their SearchFilters from the shared static DataStore.currentSearch, not from the intent. For
 * that reason the fragment keeps two reusable filter objects and resets each one before filling
 * it. Whether the list, the empty label and the clear button are visible follows the favourites
 * count; it is recomputed on resume and after each deletion.
 */
package com.sysavio.stylicious.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.activities.shopstyle.HistogramValueSelector;
import com.sysavio.stylicious.activities.shopstyle.SSProductsView;
import com.sysavio.stylicious.adapters.BrandAdapter;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.FavoriteBrand;
import com.sysavio.stylicious.product.model.FilterOption;
import com.sysavio.stylicious.product.model.SearchFilters;

import java.util.ArrayList;

public class SaleBookmarksFragment extends Fragment {

	private ListView bookmarksList;
	private TextView emptyView;

	private ImageButton addButton;
	private ImageButton clearButton;

	/**
	 * When true, a row tap asks to delete the brand instead of opening its products. The value is
	 * also copied to adapter.showColumnImage so the rows draw their delete column.
	 */
	boolean deleteMode = false;

	private BrandAdapter adapter;

	public static SaleBookmarksFragment newInstance() {
		SaleBookmarksFragment fragment = new SaleBookmarksFragment();
		return fragment;
	}

	/**
	 * Created once in onCreate and reused for every launch. openSelector and openProducts reset
	 * them first, so values from an earlier launch do not carry over.
	 */
	private SearchFilters addFilter;
	private SearchFilters viewFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addFilter = new SearchFilters("Dummy", "Dummy", -1, -1, -1);
		viewFilter = new SearchFilters("Dummy", "Dummy", -1, -1, -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_sale_bookmarks, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		bookmarksList = (ListView) view.findViewById(R.id.brandslistview);
		emptyView = (TextView) view.findViewById(R.id.emptyGallery);

		addButton = (ImageButton) view.findViewById(R.id.addBookmark);
		clearButton = (ImageButton) view.findViewById(R.id.bookmarkClear);

		//used to hide section view
		RelativeLayout bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_bar2_layout);

		int heightBottomView = getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
		// In footer mode, bottomLayout slides away while the list scrolls and returns once
		// scrolling goes idle. heightBottomView is how far it moves.
		com.quickreturn.library.view.listeners.QuickReturnScrollListener scrollListener = new com.quickreturn.library.view.listeners.QuickReturnScrollListener(com.quickreturn.library.view.types.QuickReturnMode.FOOTER, null, 0, bottomLayout, heightBottomView);
		scrollListener.setSlideInWhenIdle(true);

		adapter = new BrandAdapter(getActivity());

		bookmarksList.setAdapter(adapter);
		bookmarksList.setOnScrollListener(scrollListener);
		bookmarksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {

				// Both branches index DataStore.getFavoriteBrands() with this position, so the
				// adapter's rows must be in the same order as that list.
				if (deleteMode) confirmDelete(position);
				else openProducts(position);
			}
		});

		addButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				//tracking
				((Application) getActivity().getApplicationContext()).getTracker()
				.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
				.setCategory("Bookmarks")
				.setAction("Add Bookmark")
				.build());

				openSelector(1);
			}
		}
				);

		clearButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Each tap flips the mode. notifyDataSetChanged makes the rows already on screen
				// redraw with or without the delete column.
				deleteMode = !deleteMode;
				adapter.showColumnImage = deleteMode;
				adapter.notifyDataSetChanged();
			}
		});

		if (DataStore.getFavoriteBrands().size() > 0) {
			bookmarksList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		else {
			bookmarksList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the fragment comes back to the front, including after the activities
		// started here finish. Favourites changed there then show up, and the clear button's
		// visibility is set, which onViewCreated does not do.
		updateEmptyState();
	}

	private void openSelector(int type) {

		// Leaves delete mode so the list is in browse mode on return. The adapter is redrawn later
		// by updateEmptyState in onResume.
		deleteMode = false;
		adapter.showColumnImage = deleteMode;

		// The selector starts with the current favourites as brand filters. The filter reaches it
		// through DataStore.currentSearch, not through the intent.
		addFilter.reset();
		// A fresh list drops the options from the previous opening. Each favourite becomes one
		// FilterOption holding its brandId and name; for example, two favourites give two options.
		addFilter.brandFilters = new ArrayList<FilterOption>();
		for (FavoriteBrand brand : DataStore.getFavoriteBrands()) {
			FilterOption option = new FilterOption();
			option.filterId = brand.brandId;
			option.label = brand.name;
			addFilter.brandFilters.add(option);
		}
		DataStore.currentSearch = addFilter;

		Intent intent = new Intent(getActivity(), HistogramValueSelector.class);
		intent.putExtra("type", type);
		intent.putExtra("managingFavorites", true);
		startActivityForResult(intent, 0);
	}

	private void confirmDelete(final int position) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					// The position was captured when the row was tapped, and the list is read
					// again at confirmation. The No button shares this listener but matches no
					// case, so nothing happens.
					DataStore.removeFavoriteBrand(DataStore.getFavoriteBrands().get(position));
					updateEmptyState();
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.deleteFavoriteConfirm).setPositiveButton(R.string.Yes, dialogClickListener)
		.setNegativeButton(R.string.No, dialogClickListener).show();
	}

	private void openProducts(int pos) {
		FavoriteBrand fb = DataStore.getFavoriteBrands().get(pos);

		// viewFilter is then narrowed to the single bookmarked brand, with discounted set to true.
		viewFilter.reset();
		viewFilter.clearFilters();

		viewFilter.useBrandId = true;
		viewFilter.discounted = true;
		viewFilter.brandId = fb.brandId;
		viewFilter.verified = false;
		viewFilter.brandName = fb.name;
		viewFilter.setName(fb.name);

		FilterOption option = new FilterOption();
		option.filterId = fb.brandId;
		option.label = fb.name;
		viewFilter.brandFilters.add(option);


		// SSProductsView gets its filter through DataStore.currentSearch; the extras below only
		// describe the category.
		DataStore.currentSearch = viewFilter;

		Intent intent = new Intent(getActivity(), SSProductsView.class);
		intent.putExtra("category", fb.name);
		// Unlike ShoppingFragment, which fills these extras from ItemCatalog for a tapped tile,
		// this launch passes -1 or empty values because no catalogue category was chosen.
		intent.putExtra("wishBagIndex", "-1");
		intent.putExtra("catIndex",-1);
		intent.putExtra("catType", "0");

		intent.putExtra("subCategory", "");
		intent.putExtra("subCategoryIndex", -1);
		intent.putExtra("subCategoryLink", "");

		intent.putExtra("showSearch", true);

		// The brand and the sale flag come from the bookmark: the grid's filter screen locks the sale toggle.
		AppSettings.saleToggleLocked = true;
		// The lock is a static flag, so every launcher sets it before starting SSProductsView.
		// ShoppingFragment sets it to false for its own launches.
		startActivityForResult(intent, 0);
	}

	/**
	 * With one or more favourites, the list and the clear button are shown. With zero, only the
	 * empty label is shown, which hides the delete toggle. notifyDataSetChanged makes the adapter
	 * read the current favourites again.
	 */
	private void updateEmptyState() {
		if (DataStore.getFavoriteBrands().size() > 0) {
			bookmarksList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			clearButton.setVisibility(View.VISIBLE);
		}
		else {
			bookmarksList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();
	}
}
