/*
 * Lists one row for each worn date of the static item. DataStore.loadDates fills a list for
 * item.id. Each date then becomes a medium-style date string and a WornDateFormatter description,
 * and the two parallel arrays go to HistoryAdapter.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.adapters.HistoryAdapter;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.utils.WornDateFormatter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The dates the static item was worn (its CALENDAR rows), newest first.
 */
public class ItemCalendarHistory extends Activity {
	/**
	 * The caller must set this before starting the activity, because onCreate reads it without a
	 * null check.
	 */
	public static Item item;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemcalendarhistory);
		setTitle(item.getLabel());

		ArrayList<Date> worn = new ArrayList<Date>();
		DataStore.loadDates(item.id, worn);
		// Index i of both arrays describes worn.get(i), so the two arrays must keep the same
		// length and order.
		String[] dates = new String[worn.size()];
		String[] descriptions = new String[worn.size()];
		for (int i = 0; i < worn.size(); i++) {
			dates[i] = DateFormat.getDateInstance(DateFormat.MEDIUM).format(worn.get(i));
			descriptions[i] = WornDateFormatter.describeWornDate(getResources(), worn.get(i), false);
		}
		((ListView) findViewById(R.id.itemHistoryList)).setAdapter(new HistoryAdapter(this, dates, descriptions));
	}
}
