/*
 * Shows a history list from two parallel string arrays, one row per date with its description
 * beside it. Rows are recycled through a view holder stored as the view's tag.
 */
package com.sysavio.stylicious.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysavio.modman.R;

public class HistoryAdapter extends BaseAdapter
{
    String[] dates;
    String[] descriptions;

    private class HistoryViewHolder {
        TextView dateView;
        TextView descriptionView;
    }

    private LayoutInflater inflater;

    /**
     * The arrays are stored by reference. descriptions needs at least as many entries as dates, or
     * binding a row past its end throws ArrayIndexOutOfBoundsException.
     */
    public HistoryAdapter(Context c, String[] dates, String[] descriptions)
    {
        inflater = LayoutInflater.from(c);
        this.dates = dates;
        this.descriptions = descriptions;
    }

    public int getCount()
    {
        // The row count comes from dates alone.
        return dates.length;
    }

    public Object getItem(int i)
    {
        return i;
    }

    public long getItemId(int i)
    {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        HistoryViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.itemhistory_row_include, null);
            
            holder = new HistoryViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.itemDateTextView);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.dateDescrTextView);

            // The tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } 
        else
        {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        holder.dateView.setText(dates[position]);
        holder.descriptionView.setText(descriptions[position]);

        return convertView;
    }
}
