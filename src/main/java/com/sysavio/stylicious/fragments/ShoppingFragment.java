/*
 * Builds the shopping categories screen: six horizontal rows, one per Category, each filled with
 * tappable image tiles from ItemCatalog's image arrays. Each tile stores its category label, the
 * category's ordinal and its position within the row. A tap uses the ordinal and the position to
 * pick the subcategory name, link, wish-bag index and type from ItemCatalog, then opens
 * SSProductsView with them. Creating the fragment also clears two static AppSettings flags and
 * unlocks the sale toggle for these launches.
 */
package com.sysavio.stylicious.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.shopstyle.SSProductsView;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.globals.ItemCatalog;
import com.sysavio.stylicious.utils.CategoryImageView;

public class ShoppingFragment extends Fragment {

	private LinearLayout shoesLayout, suitAndTieLayout, topsLayout, bottomsLayout, outwearLayout, accessoriesLayout;

	public static ShoppingFragment newInstance() {
		ShoppingFragment fragment = new ShoppingFragment();
		return fragment;
	}

	public ShoppingFragment() {
		// Required empty public constructor
	}

	/**
	 * ordinal() serves as the category index in the ItemCatalog lookups, so the order of these
	 * constants must match ItemCatalog's category order. Reordering them changes which arrays each
	 * tile reads.
	 */
	public enum Category {
		Shoes("Shoes"),
		Accessories("accessories"),
		SuitAndTie("SuitAndTie"),
		Tops("Tops"),
		Bottoms("Bottoms"),
		Outwear("Outwear");

		private final String label;

		private Category(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

	}

	private String firstParam;
	private String secondParam;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are optional; without them both fields stay null.
		if (getArguments() != null) {
			firstParam = getArguments().getString("param1");
			secondParam = getArguments().getString("param2");
		}
		// Clears flags that other screens set.
		AppSettings.topFashionMode = false;
		AppSettings.reuseCurrentSearch = false;
        setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_shopping, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		shoesLayout = (LinearLayout) view.findViewById(R.id.shopping_shoes_layout);
		accessoriesLayout = (LinearLayout) view.findViewById(R.id.shopping_accessories_layout);
		suitAndTieLayout = (LinearLayout) view.findViewById(R.id.shopping_suitandtie_layout);
		topsLayout = (LinearLayout) view.findViewById(R.id.shopping_tops_layout);
		bottomsLayout = (LinearLayout) view.findViewById(R.id.shopping_Bottoms_layout);
		outwearLayout = (LinearLayout) view.findViewById(R.id.shopping_outwear_layout);

		populateLayout(getActivity(), shoesLayout, ItemCatalog.shoeImages, Category.Shoes);
		populateLayout(getActivity(), accessoriesLayout, ItemCatalog.accessoryImages, Category.Accessories);
		populateLayout(getActivity(), suitAndTieLayout, ItemCatalog.suitImages, Category.SuitAndTie);
		populateLayout(getActivity(), topsLayout, ItemCatalog.topImages, Category.Tops);
		populateLayout(getActivity(), bottomsLayout, ItemCatalog.bottomImages, Category.Bottoms);
		populateLayout(getActivity(), outwearLayout, ItemCatalog.outerwearImages, Category.Outwear);
	}

	private void populateLayout(Context context, LinearLayout layout, Integer[] images, Category category) {
		// Counts tiles within this row from 0; for example, the third image gets position 2. That
		// position later indexes the ItemCatalog arrays for this category.
		Integer position = 0;
		for (Integer imageResId : images) {
			CategoryImageView civ1 = new CategoryImageView(context);

			// Size and padding are in pixels, not dp: each tile is 200 by 200, with 4 pixels of
			// padding on every side except the right.
			civ1.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
			civ1.setPadding(4, 4, 0, 4);
			civ1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			civ1.setImageDrawable(context.getResources().getDrawable(imageResId));
			civ1.setPosition(position++);
			civ1.setCategoryName(category.getLabel());
			civ1.setCategoryIndex(category.ordinal());
			civ1.setOnClickListener(categoryClickListener);

			layout.addView(civ1);
		}
	}

	private View.OnClickListener categoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			CategoryImageView civ = (CategoryImageView) v;

			Intent intent = new Intent(v.getContext(), SSProductsView.class);
			intent.putExtra("category", civ.getCategoryName());
			// Every lookup array for a category must be at least as long as its image array, or
			// this throws ArrayIndexOutOfBoundsException. For example, the third Tops tile reads
			// getSubCategoryItems(activity, 3)[2].
			intent.putExtra("subCategory", ItemCatalog.getSubCategoryItems(getActivity(), civ.getCategoryIndex())[civ.getPosition()]);
			intent.putExtra("subCategoryIndex", civ.getPosition());
			intent.putExtra("subCategoryLink", ItemCatalog.getSubCategoryLinks(getActivity(), civ.getCategoryIndex())[civ.getPosition()]);
			intent.putExtra("wishBagIndex", ItemCatalog.getWishBagItems(getActivity(), civ.getCategoryIndex())[civ.getPosition()]);
			intent.putExtra("catType", ItemCatalog.getSubCategoryNames(getActivity(), civ.getCategoryIndex())[civ.getPosition()]);

			intent.putExtra("calledFrom", "Shopping");

			// Undoes the lock that SaleBookmarksFragment sets, so a grid opened from a category
			// tile does not inherit it.
			AppSettings.saleToggleLocked = false;
			startActivity(intent);
		}
	};

}
