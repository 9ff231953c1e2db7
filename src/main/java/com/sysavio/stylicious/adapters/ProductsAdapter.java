/*
 * Backs a grid of shop products taken from the results list of a SearchFilters object. Each cell
 * shows the display name, the price and a square thumbnail that Picasso loads. Tapping a cell
 * stores the whole search in DataStore.currentSearch, logs an analytics event and opens SSItemView
 * with the cell's position as its index. When a cell is bound for a product flagged
 * triggersNextPage, the adapter clears the flag and, if the context is an SSProductsView, calls
 * its loadMore to fetch another page.
 */
package com.sysavio.stylicious.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.shopstyle.SSItemView;
import com.sysavio.stylicious.activities.shopstyle.SSProductsView;
import com.sysavio.stylicious.globals.ItemCatalog;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.product.model.Product;
import com.sysavio.stylicious.product.model.SearchFilters;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

public class ProductsAdapter extends BaseAdapter {

  	private Context context;

  	public int imageSize = 100;
  	private String source;
  	private boolean showInMainScreen;
  	/**
  	 * The adapter keeps the caller's object itself, so products the fragment appends to
  	 * products.results show up after notifyDataSetChanged.
  	 */
  	SearchFilters products = null;
	private FirebaseAnalytics analytics;

	public ProductsAdapter(Context context, SearchFilters products, int imgSize, boolean showInMainScreen, String source)
	{
		this.context = context;

		this.products = products;

		this.imageSize = imgSize;

		this.showInMainScreen = showInMainScreen;

		this.source = source;
	}

	@Override
	public int getCount()
	{
		// The count follows the shared results list, so it grows as later pages are appended.
		return products.results.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the Product; products are read from products.results by
		// position.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Holds one cell's child views in that cell's tag, so a recycled cell does not repeat the
	 * findViewById lookups.
	 */
	static class ViewHolder
	{
		ImageView image;
		TextView brandView;
		TextView priceView;
		LinearLayout textsLayout;
		RelativeLayout root;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Product product = products.results.get(position);
		ViewHolder viewHolder;

		// Only new cells are inflated and sized; a recycled cell keeps the height and holder it
		// was given here.
		if (convertView == null)
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();

			convertView =  inflater.inflate(R.layout.ssproductview_include, parent, false);

			ViewGroup.LayoutParams params = convertView.getLayoutParams();
			// The cell height is two thirds of the display width, e.g. 1080 px wide gives 720 px.
			params.height=(int) (ItemCatalog.displayWidth / 1.5);
			convertView.setLayoutParams(params);

			RelativeLayout root = (RelativeLayout) convertView.findViewById(R.id.ssProductViewInclude);
			LinearLayout texts = (LinearLayout) convertView.findViewById(R.id.product_view_texts);
			TextView productBrand = (TextView)convertView.findViewById(R.id.ssProductBrand);

			productBrand.setText(product.getDisplayName());
			TextView ssproductPrice = (TextView)convertView.findViewById(R.id.ssProductPrice);
			ssproductPrice.setText(product.getPriceText());
			ImageView ssproductImage = (ImageView)convertView.findViewById(R.id.ssProductImage);

			viewHolder = new ViewHolder();
			viewHolder.root = root;
			viewHolder.textsLayout = texts;
			viewHolder.image = ssproductImage;
			viewHolder.priceView = ssproductPrice;
			viewHolder.brandView = productBrand;

			// The flag is cleared before loadMore is called, so the check below sees false for the
			// same product and loadMore runs at most once per flagged product.
			if (product.triggersNextPage){
				product.triggersNextPage=false;

				if (context instanceof SSProductsView)
					((SSProductsView)context).loadMore();
			}

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.brandView.setText(product.getDisplayName());
		viewHolder.priceView.setText(product.getPriceText());
		viewHolder.textsLayout.invalidate();

		// The placeholder is set before Picasso starts, so a recycled cell does not show the
		// previous product's image while the new one loads.
		viewHolder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.empty));

		// A new listener is attached on every bind because it captures this call's product and
		// position.
		viewHolder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (products != null) {
					// The fragment's onResume reads this field back and compares its category and
					// verified flag with its own search.
					DataStore.currentSearch = products;
				}

				analytics = FirebaseAnalytics.getInstance(context);
				Bundle bundle = new Bundle();
				bundle.putString("brand", product.getDisplayName());
				// The event records the original price, while the cell shows getPriceText.
				bundle.putString("price", product.formatOriginalPrice());
				bundle.putBoolean("main_screen", showInMainScreen);

				analytics.logEvent("product_details", bundle);

				Intent browseSingle= new Intent(v.getContext(),SSItemView.class);
				browseSingle.putExtra("type", 0);
				browseSingle.putExtra("browseOnly", false);
				// The index is the adapter position, which is also the product's position in
				// products.results.
				browseSingle.putExtra("index", position);
				browseSingle.putExtra("calledFrom", source);
				context.startActivity(browseSingle);
			}
		});

		//Set dimensions for the thumbnail image
		int maxSize = ItemCatalog.displayWidth/2;
		// The thumbnail uses displayWidth/2. If that is zero or negative, smallestDisplaySide/2
		// is used instead.
		if (maxSize <= 0)
		{
			maxSize = ItemCatalog.smallestDisplaySide/2;
		}

		// Picasso's centerCrop needs a target size, which resize supplies, and a new into() on the
		// same ImageView replaces any load still pending for a recycled cell.
		Picasso.with(context)
				.load(product.thumbnailUrl)
				.centerCrop()
				.resize(maxSize, maxSize)
				.into(viewHolder.image);

		if (product.triggersNextPage){
			product.triggersNextPage=false;

			if (context instanceof SSProductsView)
				((SSProductsView)context).loadMore();
		}

		return convertView;
	}

}
