/*
 * Lists the items of an outfit, each row with a thumbnail and a text line. On every bind,
 * loadScaledBitmap decodes the item thumbnail through WardrobeAdapter.loadBitmap and shrinks large
 * images with BitmapUtils. When nothing could be decoded, getView falls back to an error drawable.
 * Views are recycled through a holder kept as the row tag.
 */
package com.sysavio.stylicious.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.utils.BitmapUtils;

import java.util.ArrayList;

public class OutfitAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
    private ArrayList<Item> items = null;
    private Context context;

    /**
     * Factor passed to BitmapUtils.toScaledDrawable; it is static, so every instance shares it.
     */
    private static float scale = 0.5F;


    static class OutfitViewHolder
    {
        ImageView image;
        TextView description;
    }
	
    public OutfitAdapter(Context c, ArrayList<Item> items)
    {
        context = c;
        inflater = LayoutInflater.from(c);
        this.items = items;
    }
    
    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int i)
    {
        return i;
    }

    public long getItemId(int i)
    {
        return i;
    }

	@Override
	public boolean areAllItemsEnabled() {
		return false;                      //disable not Interactive item
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		return true;
	}
	
    /**
     * Returns null when the thumbnail cannot be decoded and the decoded bitmap when both sides are
     * at most 200. Otherwise it returns the bitmap of the scaled drawable.
     */
    private Bitmap loadScaledBitmap(Item item)
    {
        // Resample the saved image to fit the ImageView
    	Bitmap resized = null;
    	
    	Bitmap bitmap = WardrobeAdapter.loadBitmap(context, item);
    	if (bitmap != null)
    	{
    		// Example: 400 by 150 exceeds the limit on width and is scaled with factor 0.5; 200 by
    		// 200 is kept as is because the test is strictly greater than.
    		if (bitmap.getWidth() > 200 || bitmap.getHeight() > 200)
    		{
        		BitmapDrawable scaled = BitmapUtils.toScaledDrawable(context, bitmap, scale);
        		// The original is recycled right after scaling. toScaledDrawable must therefore
        		// return a separate bitmap, and the original must not be used again.
        		bitmap.recycle();
        		resized = scaled.getBitmap();
    		}
    		else
    			resized = bitmap;
    	}
    	
        return resized;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        OutfitViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.outfit_twocolumn, null);
            
            holder = new OutfitViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.outfitColumnImage);
            holder.description = (TextView) convertView.findViewById(R.id.outfitTextDesciption);

            convertView.setTag(holder);
        }
        else
        {
            holder = (OutfitViewHolder) convertView.getTag();
        }

        Item item = items.get(position);
        // Decoding runs synchronously inside getView on each bind.
        Bitmap resized = loadScaledBitmap(item);
        if (resized != null)
            holder.image.setImageBitmap(resized);
        else
        {
        	holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.usberror));
        }
        
    	// Both fields are concatenated as they are, so a null field shows as the word null.
    	holder.description.setText(item.tags + " " + item.extraString2);

        return convertView;
    }
}
