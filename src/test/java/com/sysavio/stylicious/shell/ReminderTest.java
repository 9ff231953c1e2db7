package com.sysavio.stylicious.shell;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TimePicker;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.model.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends ShellTestBase {

	@Test
	public void outfitReminderPostsANotificationThatOpensTheCalendarOnItsDay() throws Exception {
		addOutfit(addTop("top.jpg", null));
		MainScreenActivity main = startMainScreen().get();
		idle();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_pager_indicator_main_view)).getChildAt(0);
		tabs.getChildAt(2).performClick();
		idle();

		// "Wear it" on the outfit: a day three days ahead at 9:15, with a reminder.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 3);
		Date wearOn = new Date(day.get(Calendar.YEAR) - 1900, day.get(Calendar.MONTH), day.get(Calendar.DATE), 9, 15);
		GridView grid = (GridView) main.findViewById(R.id.gvOutfits);
		grid.getChildAt(0).findViewById(R.id.btnBuy).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.dialog_datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		TimePicker time = (TimePicker) dialog.findViewById(R.id.dialog_timePicker);
		time.setCurrentHour(9);
		time.setCurrentMinute(15);
		((CheckBox) dialog.findViewById(R.id.dialog_notification_checkbox)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		alarms.fireAlarm(alarm);
		idle();

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		MainScreenActivity opened = Robolectric.buildActivity(MainScreenActivity.class, tap).setup().get();
		idle();
		assertEquals(3, ((ViewPager) opened.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(wearOn, DataStore.currentDate);
	}
}
