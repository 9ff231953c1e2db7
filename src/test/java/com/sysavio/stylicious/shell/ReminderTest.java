/*
 * A Robolectric test of "wear it" on a lookbook outfit with a reminder. It checks that the
 * outfit's items are logged for the chosen day and an alarm is set for that time. It fires the
 * alarm and opens the main screen from the notification, which must land on the calendar tab
 * showing that day. It also checks that the calendar's "+ My outfits" passes the same day on.
 */
package com.sysavio.stylicious.shell;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TimePicker;

import com.sysavio.modman.R;
import com.sysavio.stylicious.AppTestBase;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.calendar.CalendarView;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends AppTestBase {

	@Test
	public void wearItLogsTheItemsAndItsReminderOpensTheCalendarOnThatDay() throws Exception {
		addOutfit(0, "", addItem(1, "top.jpg", 0), addItem(2, "jeans.jpg", 0));
		GridView grid = (GridView) openTab(startMainScreen(), 2).getView().findViewById(R.id.gvOutfits);

		// "Wear it" on the outfit: a day 40 days ahead at 9:15, with a reminder.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 40);
		// The old Date constructor takes the year less 1900 and a zero-based month in local time,
		// giving the day and time picked in the dialog.
		Date wearOn = new Date(day.get(Calendar.YEAR) - 1900, day.get(Calendar.MONTH), day.get(Calendar.DATE), 9, 15);
		// The cell's btnBuy opens the dialog with the date and time pickers and the reminder
		// checkbox.
		grid.getChildAt(0).findViewById(R.id.btnBuy).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.dialog_datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		TimePicker time = (TimePicker) dialog.findViewById(R.id.dialog_timePicker);
		time.setCurrentHour(9);
		time.setCurrentMinute(15);
		((CheckBox) dialog.findViewById(R.id.dialog_notification_checkbox)).setChecked(true);
		confirm();
		// Confirming shows exactly one toast.
		assertEquals(1, ShadowToast.shownToastCount());
		ArrayList<Item> worn = new ArrayList<Item>();
		// loadItemsForDate fills the list with the items logged for that date: both of the
		// outfit's items.
		DataStore.loadItemsForDate(wearOn, worn);
		assertEquals(2, worn.size());

		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm counts elapsed realtime, so both sides are measured as time from now. The
		// 3600000 ms delta allows one hour of drift.
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		assertEquals(wearOn.getTime() - System.currentTimeMillis(), alarm.getTriggerAtMs() - SystemClock.elapsedRealtime(), 3600000);
		// Firing the alarm delivers its intent; idle lets the receiver post the notification,
		// looked up below by id 1.
		alarms.fireAlarm(alarm);
		idle();

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// The notification's tap intent opens a new main screen on tab 3, with currentDate set to
		// the wear time.
		MainScreenActivity opened = Robolectric.buildActivity(MainScreenActivity.class, tap).setup().get();
		idle();
		assertEquals(3, ((ViewPager) opened.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(wearOn, DataStore.currentDate);
		// The month view and its "+ My outfits" take that day.
		View calendar = page(opened, 3).getView();
		Calendar shown = ((CalendarView) calendar.findViewById(R.id.calendar_view)).getSelectedDay();
		// Only the day of year is compared, since the view's selected day need not keep the time.
		assertEquals(day.get(Calendar.DAY_OF_YEAR), shown.get(Calendar.DAY_OF_YEAR));
		calendar.findViewById(R.id.calendar_add_outft_layout_layout).performClick();
		// The day calendar is reused to read the "selectedDayMillis" extra of the started picker.
		day.setTimeInMillis(shadowOf(opened).getNextStartedActivity().getLongExtra("selectedDayMillis", 0));
		assertEquals(shown.get(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));
	}
}
