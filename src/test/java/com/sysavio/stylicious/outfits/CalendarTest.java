package com.sysavio.stylicious.outfits;

import android.app.Notification;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.AddFromOutfitActivity;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.activities.OutfitScrollViewActivity;
import com.sysavio.stylicious.calendar.CalendarView;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.utils.ShareHelper2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends OutfitsTestBase {

	static Date midnight(Calendar day) {
		return new Date(day.get(Calendar.YEAR) - 1900, day.get(Calendar.MONTH), day.get(Calendar.DATE));
	}

	/** Taps the day of the shown month in the month grid (title row, weekday row, then weeks). */
	static void tapDay(CalendarView view, int date) {
		Calendar first = (Calendar) view.getSelectedDay().clone();
		first.set(Calendar.DATE, 1);
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + date - 1;
		float x = (cell % 7 + 0.5f) * view.getWidth() / 7, y = (cell / 7 + 2.5f) * view.getHeight() / 8;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	public void outfitAddedForTheDayIsListedAndCleared() throws Exception {
		makeOutfits();
		ActivityController<MainScreenActivity> controller = startMainScreen();
		MainScreenActivity main = controller.get();
		View page = openTab(main, 3).getView();
		Calendar today = Calendar.getInstance();
		page.findViewById(R.id.calendar_add_outft_layout_layout).performClick();
		Intent pickIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(midnight(today).getTime(), pickIntent.getLongExtra("selectedDayMillis", 0));
		AddFromOutfitActivity pick = Robolectric.buildActivity(AddFromOutfitActivity.class, pickIntent).setup().get();
		GridView outfits = (GridView) pick.findViewById(R.id.gvOutfits);
		outfits.getAdapter().getView(0, null, outfits).findViewById(R.id.gvImage).performClick();
		OutfitScrollViewActivity viewer = next(pick, OutfitScrollViewActivity.class);
		shadowOf(viewer).clickMenuItem(R.id.outfitAdd);
		assertTrue(viewer.isFinishing());
		shadowOf(pick).receiveResult(new Intent(pick, OutfitScrollViewActivity.class), shadowOf(viewer).getResultCode(), null);
		assertTrue(pick.isFinishing());
		controller.pause().resume();
		assertEquals(View.VISIBLE, page.findViewById(R.id.calendarItems).getVisibility());
		ArrayList<com.sysavio.stylicious.model.Item> items = new ArrayList<com.sysavio.stylicious.model.Item>();
		DataStore.saveDateItems(midnight(today), items);
		assertEquals(2, items.size());

		// Item history parses the stored dates on any device locale.
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.GERMANY);
			ArrayList<Date> worn = new ArrayList<Date>();
			DataStore.loadDates(top2.id, worn);
			assertEquals(1, worn.size());
		} finally {
			Locale.setDefault(locale);
		}

		CalendarView month = (CalendarView) page.findViewById(R.id.calendar_view);
		int other = today.get(Calendar.DATE) == 1 ? 2 : 1;
		tapDay(month, other);
		assertEquals(View.VISIBLE, page.findViewById(R.id.emptyGallery).getVisibility());
		tapDay(month, today.get(Calendar.DATE));
		assertEquals(midnight(today), DataStore.currentDate);
		page.findViewById(R.id.calendarClear).performClick();
		confirm();
		assertEquals(View.VISIBLE, page.findViewById(R.id.emptyGallery).getVisibility());
		items.clear();
		DataStore.saveDateItems(midnight(today), items);
		assertEquals(0, items.size());
	}

	@Test
	public void reminderDayIsTheMonthViewsDayAndTheOutfitPickersDay() throws Exception {
		makeOutfits();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, 2);
		day.set(Calendar.HOUR_OF_DAY, 9);
		Notification reminder = ShareHelper2.buildNotification(RuntimeEnvironment.getApplication(), "t", "d", "t", day.getTime());
		MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class, shadowOf(reminder.contentIntent).getSavedIntent()).setup().get();
		idle();
		View page = openTab(main, 3).getView();
		Calendar shown = ((CalendarView) page.findViewById(R.id.calendar_view)).getSelectedDay();
		assertEquals(day.get(Calendar.MONTH), shown.get(Calendar.MONTH));
		assertEquals(day.get(Calendar.DATE), shown.get(Calendar.DATE));
		page.findViewById(R.id.calendar_add_outft_layout_layout).performClick();
		Calendar sent = Calendar.getInstance();
		sent.setTimeInMillis(shadowOf(main).getNextStartedActivity().getLongExtra("selectedDayMillis", 0));
		assertEquals(day.get(Calendar.DATE), sent.get(Calendar.DATE));
		assertEquals(day.get(Calendar.MONTH), sent.get(Calendar.MONTH));
	}
}
