/*
 * Supplies item cells and date headers to a sticky-header grid over a list of Items. Each cell
 * loads the item thumbnail with Picasso, falling back to the no_access drawable. A star shows for
 * favourites when showStars is positive, and a no-access icon when extraInt3 is 1. Header ids and
 * header text both come from each item's last date, and items without one are treated as midnight
 * today. OutfitAdapter also reads thumbnails through the static loadBitmap.
 */
package com.sysavio.stylicious.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.CustomImageView;
import com.sysavio.stylicious.globals.ItemCatalog;
import com.sysavio.stylicious.model.Item;
import com.squareup.picasso.Picasso;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WardrobeAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter
{
	/**
	 * Only compared with zero: any positive value shows favourite stars, and zero or less hides
	 * them.
	 */
	public int showStars = 100;
	private Context context;
	private ArrayList<Item> items = null;

    public WardrobeAdapter(Context c, ArrayList<Item> items, int showStars)
    {
        context = c;
        this.items = items;
        this.showStars = showStars; 
    }

    /**
     * Returns the list itself, the same one this adapter reads.
     */
    public ArrayList<Item> getItems() {
		return items;
	}

	@Override
    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int i)
    {
        return i;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }
    
    public static String getImagePath(Item item)
    {
    	return Item.getThumbnailPath(item);
    }
    
    public static Bitmap loadBitmap(Context c, Item item)
    {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded;
        // OutfitAdapter checks for that.
        return BitmapFactory.decodeFile(getImagePath(item));
    }
    
	static class WardrobeViewHolder
	{
		CustomImageView image;
		ImageView deleteButton;
		ImageView starIcon;
		ImageView noAccessIcon;
	}
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		WardrobeViewHolder holder;
		if(convertView==null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.wardrobe_include, parent,false);
			
			ViewGroup.LayoutParams params = convertView.getLayoutParams();   
			// Row height is a fifth of ItemCatalog.displayHeight, so 1000 gives 200. It is set
			// only on inflation; recycled rows keep it.
			params.height = ItemCatalog.displayHeight / 5;
			convertView.setLayoutParams(params);
			
			holder = new WardrobeViewHolder();
			holder.image = (CustomImageView)convertView.findViewById(R.id.gvImage);
			
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.ivDelete);
			// STAR ICON
            holder.starIcon = (ImageView)convertView.findViewById(R.id.ivStar);
            holder.noAccessIcon = (ImageView)convertView.findViewById(R.id.ivNoAccess);

			convertView.setTag(holder);
		}
		else
		{
			holder = (WardrobeViewHolder) convertView.getTag();
		}
		
		Item item = items.get(position);
		
		// Loaded asynchronously at 200 by 200 and centre-cropped; a failed load shows no_access in
		// the image itself.
		Picasso.with(context)
			.load(new File(getImagePath(item)))
			.resize(200, 200)
			.centerCrop()
			.error(R.drawable.no_access)
			.into(holder.image);
		
		if (item.favorite && showStars > 0)
		{
			holder.starIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.starIcon.setVisibility(View.GONE);
		}
        
		// extraInt3 equal to 1 turns on the no-access icon; every other value hides it.
		if (item.extraInt3 == 1)
		{
			// White screen
			holder.noAccessIcon.setImageResource(R.drawable.no_access);
			holder.noAccessIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.noAccessIcon.setVisibility(View.GONE);
		}

		return convertView;
	}
    
    @Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) 
    {
    	View header = LayoutInflater.from(context).inflate(R.layout.calendar_grid_header, parent, false);
    	
    	// Must resolve the same date as getHeaderId for this position, since cells are grouped by
    	// header id and this view is drawn for the group.
    	Date date = items.get(position).getLastDate();
    	
    	if (date == null)
    	{
    		date = new Date();
    		// Milliseconds are not cleared, but neither HH:mm nor Date.toString shows them. Such
    		// items therefore read 00:00 and share one header id within the day.
    		date.setHours(0);
    		date.setMinutes(0);
    		date.setSeconds(0);
    	}
    	
        DateFormat df = new SimpleDateFormat("HH:mm", context.getResources().getConfiguration().locale);
        // The header shows the time as HH:mm, for example 09:05.
        String stringDate = df.format(date);
        
        TextView textView = (TextView)header.findViewById(R.id.calendar_grid_header_textview);
        textView.setText(stringDate);
    	
		return header;
	}

    @Override
	public long getHeaderId(int position) 
    {
		Date date = items.get(position).getLastDate(); 
		
		if (date == null)
		{
    		date = new Date();
    		date.setHours(0);
    		date.setMinutes(0);
    		date.setSeconds(0);
		}
		
        // Dates equal to the second, as printed by toString in the default zone, give the same id.
        // For example, all null-dated items on one day map to one header.
        return date.toString().hashCode();
	}
}
