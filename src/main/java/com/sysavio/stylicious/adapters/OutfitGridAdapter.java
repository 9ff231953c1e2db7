/*
 * Binds outfit cells in a grid and handles the two taps each cell offers. Tapping the image opens
 * OutfitScrollViewActivity for that index. Tapping the buy button logs an analytics event, stores
 * the index in selectedIndex and opens a date and time dialog. Confirming the dialog builds a Date
 * and passes it to saveOutfitDate, which stamps the outfit's items and persists the outfit; it can
 * also schedule a notification for that moment. In calendar mode the day comes from calendarTime
 * instead of the picker, and the host activity is closed afterwards.
 */
package com.sysavio.stylicious.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sysavio.modman.R;
import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.activities.OutfitScrollViewActivity;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Outfit;
import com.sysavio.stylicious.utils.ShareHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Grid over DataStore.visibleOutfits. Positions index into that shared list, so it must not change
 * between binding a cell and handling its click.
 */
public class OutfitGridAdapter extends BaseAdapter
{
	/**
	 * When set, the buy button is hidden on inflation and the flag is passed on to the scroll view
	 * activity.
	 */
	boolean browseSuitcase = false;
	/**
	 * When set, the dialog hides its date picker, takes the day from calendarTime, and finishes
	 * the activity after saving.
	 */
	boolean browseCalendar = false;
	/**
	 * Milliseconds since the epoch; only its year, month and day are used, read in the default
	 * time zone.
	 */
	private long calendarTime = 0;
	
    /**
     * Holds -1 until the first buy tap, then the position of the last tapped buy button, which the
     * dialog's OK handler reads again.
     */
    public int selectedIndex = -1;
    
    private LayoutInflater inflater;
    private Activity activity;

    static class GridViewHolder
    {
        ImageView image;
        ImageView buyButton;
        TextView description;
        RelativeLayout rightPanel;
    }

    public OutfitGridAdapter(Activity context, boolean browseSuitcase, boolean browseCalendar, long calendarTime)
    {
        inflater = LayoutInflater.from(context);
        this.activity = context;
        this.browseCalendar = browseCalendar;
        this.browseSuitcase = browseSuitcase;
        this.calendarTime = calendarTime;
    }

    public int getCount()
    {
        return DataStore.visibleOutfits.size();
    }

    public Object getItem(int i)
    {
        return i;
    }

    public long getItemId(int i)
    {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        GridViewHolder holder;
        if(convertView==null)
        {
            convertView = inflater.inflate(R.layout.outfit_grid_item, parent, false);

            ViewGroup.LayoutParams params = convertView.getLayoutParams();   
            // Row height is screenHeight divided by 2.5 and truncated, so 1000 gives 400. It is set
            // only on inflation.
            params.height = (int)(AppSettings.screenHeight / 2.5);
            convertView.setLayoutParams(params);
            
            holder = new GridViewHolder();
            holder.buyButton = (ImageView)convertView.findViewById(R.id.btnBuy);
            // Done only on inflation; browseSuitcase is set here only in the constructor.
            if (browseSuitcase == true)
            {
            	holder.buyButton.setVisibility(View.INVISIBLE);
            }
            holder.image = (ImageView)convertView.findViewById(R.id.gvImage);
            holder.description = (TextView)convertView.findViewById(R.id.txtDescription);
            holder.rightPanel = (RelativeLayout)convertView.findViewById(R.id.right);

            convertView.setTag(holder);
        }
        else
        {
            holder = (GridViewHolder) convertView.getTag();
        }

        Outfit outfit = DataStore.visibleOutfits.get(position);
        holder.description.setText(outfit.getDescription());
        
        // Picasso loads the collage off the main thread, resized to 400 by 400 and centre-cropped.
        // Targeting the holder's view replaces any earlier request for a recycled cell.
        Picasso.with(activity.getApplicationContext())
			.load(new File(outfit.getCollagePath()))
			.resize(400, 400)
			.centerCrop()
			.into(holder.image);

		// The bound position is stored on both views and read back from the clicked view when a
		// tap arrives.
		holder.image.setTag(position);
	    holder.buyButton.setTag(position);
	    
        holder.rightPanel.setVisibility(View.GONE);
        
        // tags must be non-null here; the right panel shows only for a non-empty tag string.
        if(outfit.tags.length()>0)
		{
        	holder.rightPanel.setVisibility(View.VISIBLE);
		} else
		{
			holder.rightPanel.setVisibility(View.GONE);
		}
        
        holder.buyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	Tracker tracker = ((Application) activity.getApplication()).getTracker();
            	tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Lookbook")
                .setAction("Wear it click")
                 .build());
            	
            	// Stored in the field because the dialog's OK handler reads selectedIndex, not
            	// only its position argument.
            	selectedIndex = (Integer) view.getTag();
                showDateTimeDialog(selectedIndex);
            }
        });
        
        holder.image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	int index = (Integer) view.getTag();

                Intent intent = new Intent(activity, OutfitScrollViewActivity.class);
                intent.putExtra("index", index);
                intent.putExtra("browseSuitcase", browseSuitcase);
                intent.putExtra("browseCalendar", browseCalendar);
                
                // Started for a result with request code 0, so the result goes back to the host
                // activity.
                activity.startActivityForResult(intent, 0);
            }
        });
        
        return convertView;
    }
    
	/**
	 * Builds and shows a dialog from date_time_dialog; only the OK button has an effect beyond
	 * closing it.
	 */
	private void showDateTimeDialog(final int position) 
	{
	   AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
	    
	   LayoutInflater inflater = activity.getLayoutInflater();
	   View alertDialogView = inflater.inflate(R.layout.date_time_dialog, null);
	   
	   final DatePicker datePicker = (DatePicker) alertDialogView.findViewById(R.id.dialog_datePicker);
	   final TimePicker timePicker = (TimePicker) alertDialogView.findViewById(R.id.dialog_timePicker);
	   final CheckBox notificationCheckbox = (CheckBox) alertDialogView.findViewById(R.id.dialog_notification_checkbox);
	   
	   if (browseCalendar)
		   datePicker.setVisibility(View.GONE);
	    
	   alertDialogBuilder.setView(alertDialogView);
	   alertDialogBuilder.setTitle(activity.getResources().getString(R.string.notification_dialog_title));
	    
        alertDialogBuilder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener () {
          @Override
          public void onClick(DialogInterface dialog, int which) 
          {
        	  // The Date constructor takes years since 1900, a zero-based month and local-time
        	  // fields, hence the 1900 offset. DatePicker months are also zero-based, so they pass
        	  // through unchanged.
        	  Date resultDate = new Date(datePicker.getYear() - 1900,
						                 datePicker.getMonth(),
						                 datePicker.getDayOfMonth(),
						                 timePicker.getCurrentHour(),
						                 timePicker.getCurrentMinute());
        	  
        	  if (browseCalendar)
        	  {
        		  Calendar calendar=Calendar.getInstance();
        		  // Only the day of calendarTime is kept, and hour and minute still come from the
        		  // time picker. Example: a calendarTime on some afternoon plus a picked 08:30
        		  // gives 08:30 on that same day.
        		  calendar.setTimeInMillis(calendarTime );
        		  
        		  resultDate = new Date(calendar.get(Calendar.YEAR) - 1900,
      					                calendar.get(Calendar.MONTH),
      					                calendar.get(Calendar.DAY_OF_MONTH),
      					                timePicker.getCurrentHour(),
      					                timePicker.getCurrentMinute());
        	  }
        	  
        	  Log.e("", "" + datePicker.getYear() + " " + datePicker.getMonth() + " " + datePicker.getDayOfMonth() + " " + timePicker.getCurrentHour() + " " + timePicker.getCurrentMinute());
        	  // selectedIndex and position carry the same value, both taken from the tapped buy
        	  // button.
        	  saveOutfitDate(resultDate, selectedIndex);
        	  
        	  
        	  Toast.makeText(activity, "Outfit is added", Toast.LENGTH_SHORT).show(); 
        	  if (notificationCheckbox.isChecked())
        	  {
        		  // Delay in milliseconds until the chosen time, negative if that time has passed.
        		  long delayMillis= resultDate.getTime() - System.currentTimeMillis();
        		  
        		  String title = activity.getResources().getString(R.string.notification_title);
        		  // The notification text is the outfit's description, read from visibleOutfits at
        		  // the same position.
        		  String description = DataStore.visibleOutfits.get(position).getDescription();
        		  String tickerText=activity.getResources().getString(R.string.notification_title);
        		  Notification notification = ShareHelper.buildNotification(activity, title, description, tickerText, resultDate);
        		  ShareHelper.scheduleNotification(activity, notification, delayMillis);
        	  }

              dialog.dismiss();

              if (browseCalendar)
        	  {
            	  activity.finish();
        	  }
          }
        }).setNegativeButton(R.string.cancel,   new DialogInterface.OnClickListener () {
          @Override
          public void onClick(DialogInterface dialog, int which) 
          {
        	  dialog.cancel();
          }
        });
	 
        AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Sets the date on the outfit and publishes it as DataStore.selectedOutfit before
	 * stampOutfitItems runs. update() persists the outfit last.
	 */
	private void saveOutfitDate(Date resultDate, int selectedIndex) 
	{
		// selectedIndex must be a valid position in visibleOutfits when OK is pressed.
		Outfit selectedOutfit = DataStore.visibleOutfits.get(selectedIndex);
		selectedOutfit.extraDate = resultDate;

		DataStore.selectedOutfit = selectedOutfit;
		DataStore.stampOutfitItems(resultDate);
		
	    selectedOutfit.update();
	}
}
