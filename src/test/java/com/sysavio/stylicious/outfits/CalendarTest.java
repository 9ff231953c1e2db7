/*
 * Drives the calendar tab of the main screen: an outfit added for today, the list of that day's
 * items, clearing the day, and paging to the next month, checking both the views and what
 * DataStore reads back. A wear log for top1 is seeded on an earlier year's day with today's
 * weekday, so the test can show that clearing today keeps that other date. The two helpers turn a
 * calendar day into local midnight and into a touch point on the month grid.
 */
package com.sysavio.stylicious.outfits;

import android.view.MotionEvent;
import android.view.View;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.AddFromOutfitActivity;
import com.sysavio.stylicious.calendar.CalendarView;
import com.sysavio.stylicious.model.CalendarEntry;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends OutfitsTestBase {

	static Date midnight(Calendar day) {
		// The deprecated Date constructor counts years from 1900 and gives midnight in the default
		// time zone, dropping the time of day; this is the value compared with selectedDayMillis
		// and currentDate.
		return new Date(day.get(Calendar.YEAR) - 1900, day.get(Calendar.MONTH), day.get(Calendar.DATE));
	}

	/** Taps the day of the shown month in the month grid (title row, weekday row, then weeks). */
	static void tapDay(CalendarView view, int date) {
		Calendar first = (Calendar) view.getSelectedDay().clone();
		first.set(Calendar.DATE, 1);
		// Cell index in a Sunday-first grid: the weekday offset of the 1st plus date - 1; if the
		// 1st is a Wednesday (DAY_OF_WEEK 4), date 10 gives 3 + 9 = 12, row 1, column 5.
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + date - 1;
		// The view is split into 7 columns and 8 rows; adding 2.5 skips the title and weekday rows
		// and aims at the row centre, so cell 12 is tapped at x = 5.5 * width / 7, y = 3.5 *
		// height / 8.
		float x = (cell % 7 + 0.5f) * view.getWidth() / 7, y = (cell / 7 + 2.5f) * view.getHeight() / 8;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	public void outfitAddedForTheDayIsListedAndCleared() throws Exception {
		makeOutfits();
		// top1 was worn on this day of a year where it fell on the same weekday: it stays out of today.
		Calendar today = Calendar.getInstance(), before = Calendar.getInstance();
		// The loop runs at least once, so before is never today; it steps back whole years until
		// the weekday matches today's.
		do before.add(Calendar.YEAR, -1); while (before.get(Calendar.DAY_OF_WEEK) != today.get(Calendar.DAY_OF_WEEK));
		CalendarEntry earlier = new CalendarEntry();
		earlier.itemId = top1.id;
		earlier.date = before.getTime();
		DataStore.saveDateLog(earlier);
		View page = openTab(startMainScreen(), 3).getView();
		AddFromOutfitActivity pick = addFirstOutfit(main, R.id.calendar_add_outft_layout_layout);
		assertEquals(midnight(today).getTime(), pick.getIntent().getLongExtra("selectedDayMillis", 0));
		backToMain();
		assertEquals(View.VISIBLE, page.findViewById(R.id.calendarItems).getVisibility());
		ArrayList<Item> items = new ArrayList<Item>();
		DataStore.loadItemsForDate(midnight(today), items);
		// loadItemsForDate reads only the given day, so top1's log from the earlier year is not
		// one of these two.
		assertEquals(2, items.size());

		// Item history parses the stored dates on any device locale.
		Locale locale = Locale.getDefault();
		try {
			// The locale is switched only inside try; finally puts it back so later tests run with
			// the original default.
			Locale.setDefault(Locale.GERMANY);
			ArrayList<Date> worn = new ArrayList<Date>();
			DataStore.loadDates(top2.id, worn);
			assertEquals(1, worn.size());
		} finally {
			Locale.setDefault(locale);
		}

		CalendarView month = (CalendarView) page.findViewById(R.id.calendar_view);
		// Day 1, or 2 when today is the 1st, so the tap always lands on another day of the same
		// month.
		int other = today.get(Calendar.DATE) == 1 ? 2 : 1;
		tapDay(month, other);
		assertEquals(View.VISIBLE, page.findViewById(R.id.emptyGallery).getVisibility());
		tapDay(month, today.get(Calendar.DATE));
		// Tapping today again makes its midnight the current date that the Clear button acts on.
		assertEquals(midnight(today), DataStore.currentDate);
		page.findViewById(R.id.calendarClear).performClick();
		confirm();
		assertEquals(View.VISIBLE, page.findViewById(R.id.emptyGallery).getVisibility());
		items.clear();
		DataStore.loadItemsForDate(midnight(today), items);
		assertEquals(0, items.size());
		ArrayList<Date> dates = new ArrayList<Date>();
		DataStore.loadDates(top1.id, dates);
		assertEquals(1, dates.size()); // the other year's day is kept

		// Paged to next month, the calendar marks the day worn then (beside today and the selected day).
		CalendarEntry next = new CalendarEntry();
		next.itemId = top1.id;
		// The date moves one month ahead and keeps its time of day; today itself is not used after
		// this.
		today.add(Calendar.MONTH, 1);
		next.date = today.getTime();
		DataStore.saveDateLog(next);
		// A tap at the right end of the title row (x = width - 1, y = 1) is what pages the month
		// forward here.
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, month.getWidth() - 1, 1, 0));
		assertEquals(3, ((Object[]) ReflectionHelpers.getField(month, "events")).length);
	}
}
