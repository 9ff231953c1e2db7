/*
 * Builds share intents and local notifications. buildNotification makes a notification that opens
 * MainScreenActivity, and scheduleNotification hands it to AlarmManager. When the alarm fires, it
 * broadcasts to NotificationPublisher, which reads the notification back from the extras and posts
 * it.
 */
package com.sysavio.stylicious.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.receivers.NotificationPublisher;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.Date;

public class ShareHelper {


	private static FirebaseAnalytics analytics;
	/**
	 * Besides building an image send intent with the file's URI and the message, this logs a share
	 * event with the screen name and text to Firebase Analytics.
	 */
	public static Intent createShareIntent(Context context, String message,  String filePath, String screenName){
		
		File file = new File(filePath);

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Stylicious"); 
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

		analytics = FirebaseAnalytics.getInstance(context);
		Bundle bundle = new Bundle();
		bundle.putString("screen", screenName);
		bundle.putString("text", message);

		analytics.logEvent("share", bundle);

		return intent;
	}
	
	public static void scheduleNotification(Context context, Notification notification, long delay) {
		Intent notificationIntent = new Intent(context, NotificationPublisher.class);
		// The id is always 1 and the request code 0, so with FLAG_UPDATE_CURRENT a new schedule
		// replaces the pending alarm and the shown notification instead of adding one.
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID_KEY, 1);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_KEY, notification);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The delay counts on the boot-relative clock, so wall-clock changes do not shift it, and
		// the wakeup type fires even while the device sleeps.
		long futureInMillis = SystemClock.elapsedRealtime() + delay;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
	}
	
	public static Notification buildNotification(Context context, String title, String text, String sub, Date time){
		
		Intent notifyIntent = new Intent(context, MainScreenActivity.class);
		// time is stored in the param1 extra as milliseconds since the epoch; with request code 0,
		// every such pending intent shares one slot, which is updated to the latest time.
		notifyIntent.putExtra("param1", time.getTime());
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		.setContentTitle(title)
		.setContentText(text)
		.setSubText(sub)
		.setContentIntent(pendingIntent)
		.setSmallIcon(R.drawable.icon);

		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		
		return notification;
		
	}
}
