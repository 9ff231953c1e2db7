/*
 * Stores and queries CALENDAR rows that link an item id to a moment, with the moment kept as the
 * text of Date.toString. An instance's insert stores the database and the new row id, and update
 * and delete then rely on those fields. The static methods find one day's rows with a LIKE pattern
 * made from the leading weekday, month and day text plus the year, parse stored text back with a
 * US-locale pattern and fill lists that the caller supplies. loadDatesForItem puts dates newest
 * first with DescendingDateComparator.
 */
package com.sysavio.stylicious.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class CalendarEntry {
	/**
	 * Written as its toString text. When it is null, delete removes nothing.
	 */
	public Date date;
	public int itemId;
	
	SQLiteDatabase database;
	/**
	 * Row id returned by SQLiteDatabase.insert, which is -1 when the insert fails. update uses it
	 * to find the row.
	 */
	int rowId;
	
	/**
	 * Only itemid is written here. adate is set by a later update, which finds the row by rowId.
	 */
	public void insert(SQLiteDatabase db) {
		database = db;
		
		ContentValues newRow = new ContentValues();
		newRow.put("itemid", itemId);
		rowId = (int)db.insert("CALENDAR",null,newRow);
	}
	
	public void update() {
		ContentValues values = new ContentValues();
		values.put("itemid", itemId);
		// date must be set before this call. Its text has the form "EEE MMM dd HH:mm:ss zzz yyyy",
		// which parseDate reads back.
		values.put("adate", date.toString());
		
		database.update("CALENDAR",values,"id=?",new String[]{Integer.toString(rowId)});
	}
	
	public void delete() {
		if (date != null) {
			// Text and item id must both match exactly, so every duplicate row of that moment and
			// item is removed.
			Cursor c = database.rawQuery("SELECT id FROM calendar WHERE adate='" + date.toString() + "' and itemid=" + itemId, null);
			while (c.moveToNext()) {
				database.delete("CALENDAR","id=?",new String[]{Integer.toString(c.getInt(0))});
			}
		}
	}
	
	public static void deleteByDate(Date date,SQLiteDatabase database) {
		// The first 10 characters are weekday, month and day-of-month; the year ends the text, so
		// only that day of that year matches.
		Cursor c = database.rawQuery("SELECT id FROM calendar WHERE adate LIKE ?", new String[]{date.toString().substring(0,10) + "%" + (date.getYear() + 1900)});
		// Rows are deleted one id at a time, for every item on that day.
		while (c.moveToNext()) {
			database.delete("CALENDAR","id=?",new String[]{Integer.toString(c.getInt(0))});
		}
	}
	
	/**
	 * Rows run in id order and each kept item is inserted at index 0, so later rows end up first.
	 * Items whose photo is null are skipped. If indexOf finds an equal item, the row is added
	 * again only when its hour or minute differs from that entry's last date, and a null date
	 * counts as the current time. For example, an existing 09:00 entry plus an 18:00 row gives two
	 * entries, while a second 09:00 row adds nothing.
	 */
	public static void loadItemsForDate(Date date,ArrayList<Item> items,SQLiteDatabase database) {
		Cursor c = database.rawQuery("SELECT itemid, adate FROM calendar WHERE adate LIKE ? order by id", new String[]{date.toString().substring(0,10) + "%" + (date.getYear() + 1900)});
		while (c.moveToNext()) {
			Item item = new Item();
			item.load(c.getInt(0), database);
			item.setLastDate(parseDate(c.getString(1)));

			if (item.photo != null) {
				if (items.indexOf(item) == -1) {
					items.add(0,item);
				} else {
					Date itemDate = items.get(items.indexOf(item)).getLastDate(); 
					if (itemDate == null) {
						itemDate = Calendar.getInstance().getTime();
					}
					Date calendarDate = item.getLastDate();
					if (calendarDate == null) {
						calendarDate = Calendar.getInstance().getTime();
					}
					Calendar daterLAstItem = Calendar.getInstance();
					Calendar daterCalItem = Calendar.getInstance();
					
					daterLAstItem.setTime(itemDate);
					daterCalItem.setTime(calendarDate);
					
					if (daterLAstItem.get(Calendar.HOUR_OF_DAY) != daterCalItem.get(Calendar.HOUR_OF_DAY) || 
						daterLAstItem.get(Calendar.MINUTE) != daterCalItem.get(Calendar.MINUTE))
					{
						// not the same
						items.add(0,item);						
					}
				}
			}
		}
	}
	
	
	private static Date parseDate(String stringDate) {
		// A US locale keeps English day and month names parseable under any device locale.
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

		try {
			Date date = format.parse(stringDate);
			return date;
		} catch (Exception e) {
			e.printStackTrace();
			// Any unparseable row counts as the current time.
			return Calendar.getInstance().getTime();
		}
	}
	
	/**
	 * Reads every row and keeps dates in dateArg's month and year. An exception stops the scan and
	 * returns whatever was collected so far. Unparseable rows count as now, so they appear when
	 * dateArg falls in the current month.
	 */
	public static ArrayList<Date> getDatesInMonth(Date dateArg,SQLiteDatabase database) {
		ArrayList<Date> dates = new ArrayList<Date>();
		try {
			Date firstDate = firstDayOfMonth(dateArg);
			Date lastDate = lastDayOfMonth(dateArg);
			
			Cursor c = database.rawQuery("SELECT adate FROM calendar", null);
			while (c.moveToNext()) {
				Date date = parseDate(c.getString(0));
				// Month and year are compared, as the bounds keep the time of day of dateArg.
				if (date.getMonth() == firstDate.getMonth() && date.getYear() == firstDate.getYear()) dates.add(date);
			}
		} catch (Exception e1) {
		}
		
		return dates;
	}
	
	private static Date lastDayOfMonth(Date date) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(date);
	    // getActualMaximum gives 28 to 31 depending on the month, for example 29 for a leap-year
	    // February. The time of day is kept.
	    cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
	    return new Date(cal.getTimeInMillis());
	}

	private static Date firstDayOfMonth(Date date) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(date);
	    cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
	    return new Date(cal.getTimeInMillis());
	}	
	
	public static void loadDatesForItem(int itemId, ArrayList<Date> dates,SQLiteDatabase database) {
		// "adate asc" sorts the text, which starts with the weekday, so it is not chronological.
		// The final sort sets the order.
		Cursor c = database.rawQuery("SELECT adate FROM calendar WHERE itemid=" + itemId + " order by adate asc",null);
		
		while (c.moveToNext()) {
			try {
				SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy", Locale.US);
				Date date = format.parse(c.getString(0));
				dates.add(0,date);
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		
		// The sort also covers any dates the caller already put in the list.
		Collections.sort(dates, new DescendingDateComparator());
	}	
}
