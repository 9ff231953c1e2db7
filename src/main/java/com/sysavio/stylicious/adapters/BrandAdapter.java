/*
 * Feeds a list view with the favourite brands held in DataStore. It reads the shared list afresh
 * for the count and for each row, so changes appear on the next refresh. Each row shows the brand
 * name and, when showColumnImage is set, the column image.
 */
package com.sysavio.stylicious.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.model.FavoriteBrand;
import com.sysavio.stylicious.model.DataStore;

public class BrandAdapter extends BaseAdapter
{
	/**
	 * Read only while rows are bound; rows already on screen keep their old visibility until they
	 * are bound again.
	 */
	public boolean showColumnImage = false;
	private LayoutInflater inflater;
	
	public BrandAdapter(Activity act)
	{
		inflater = LayoutInflater.from(act);
	}
	
	@Override
	public int getCount() {
		return DataStore.getFavoriteBrands().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * BaseAdapter's isEnabled still returns true for every position, since it is not overridden
	 * here.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;                          //disable not Interactive item
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		ImageView columnImage;
		TextView textBrand;
		
		if(convertView == null){
			rowView = inflater.inflate(R.layout.favbrand_row, null);
			columnImage = (ImageView)rowView.findViewById(R.id.columnImage);
			textBrand = (TextView)rowView.findViewById(R.id.textBrandName);
		}else{
			rowView = convertView;
			columnImage = (ImageView)rowView.findViewById(R.id.columnImage);
			textBrand = (TextView)rowView.findViewById(R.id.textBrandName);
		}
		// The list element is cast to FavoriteBrand; position must be below the list size at bind
		// time.
		textBrand.setText(((FavoriteBrand) DataStore.getFavoriteBrands().get(position)).name);
		if (showColumnImage)
			columnImage.setVisibility(View.VISIBLE);
		else
			columnImage.setVisibility(View.GONE);

		return rowView;
	}

}
