/*
 * Backs a grid of wardrobe items shown as square thumbnails that Picasso loads from local files.
 * The constructor builds a map from position to each item's thumbnail File once, and getView binds
 * cells from that map. With showChecks set, cells use the create-look image and check icon views,
 * and a marked item shows the item_checked background on its icon.
 */
package com.sysavio.stylicious.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.CustomImageView;
import com.sysavio.stylicious.globals.ItemCatalog;
import com.sysavio.stylicious.model.Item;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SuitcaseAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list itself is kept, so the marked flags read in getView reflect changes made
	 * to these Item objects.
	 */
	private ArrayList<Item> items = null;

	/**
	 * Built only in the constructor, so an item added to the list later has no entry here and
	 * getView gets null for its position.
	 */
	private Map<Integer,File> imageFiles = new HashMap<Integer,File>();

	private boolean showChecks = false;


	public SuitcaseAdapter(Context context,ArrayList<Item> items,int imgSize, boolean showChecks)
	{
		this.context = context;
		this.items = items;
		this.showChecks  = showChecks;
		for (Item item:items) {
			// indexOf returns the first match, so if the same item appears twice only its first
			// position gets a File.
			imageFiles.put(items.indexOf(item), new File(getItemPath(item)));
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Item getItemAt(int index)
	{
		return items.get(index);
	}

	public static String getItemPath(Item item)
	{
		return Item.getThumbnailPath(item);
	}
	
	static class ViewHolder
	{
		CustomImageView image;
		ImageView checkedIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		File imageFile = imageFiles.get(position);

		if (convertView == null) 
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.suitcase_include, parent,
					false);

			ViewGroup.LayoutParams params = convertView.getLayoutParams();
			// The cell height is one fifth of the display height, e.g. 1920 px gives 384 px.
			params.height=ItemCatalog.displayHeight/5;
			convertView.setLayoutParams(params);

			viewHolder = new ViewHolder();


			// showChecks is fixed for the adapter's lifetime, so a recycled cell always has the
			// views for the current mode. checkedIcon stays null otherwise and is only read when
			// showChecks is set.
			if (showChecks)
			{
				viewHolder.image = (CustomImageView) convertView.findViewById(R.id.outfit_createlook_item_image);
				viewHolder.checkedIcon = (ImageView) convertView.findViewById(R.id.outfit_createlook_item_checked);
			}
			else
			{
				viewHolder.image = (CustomImageView) convertView.findViewById(R.id.ssSuitcaseImage);
			}

			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Files are decoded at 200 x 200 whatever the cell size, and a file that fails to load
		// shows the usberror drawable.
		Picasso.with(context)
				.load(imageFile)
				.resize(200, 200)
				.centerCrop()
				.error(context.getResources().getDrawable(R.drawable.usberror))
				.into(viewHolder.image);

		// Setting the background to 0 clears a check mark left behind by a recycled cell.
		if (this.showChecks)
		{
			if (items.get(position).marked == true)
				viewHolder.checkedIcon.setBackgroundResource(R.drawable.item_checked);
			else
				viewHolder.checkedIcon.setBackgroundResource(0);
		}
		
		return convertView;
	}
}
