package com.sysavio.stylicious.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher extends BroadcastReceiver {

	public static String NOTIFICATION_ID_KEY = "notification-id";
	public static String NOTIFICATION_KEY = "notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The keys must match the extras that ShareHelper.scheduleNotification puts. A missing id
		// becomes 0, and a repeated id replaces the notification already shown.
		Notification notification = intent.getParcelableExtra(NOTIFICATION_KEY);
		int id = intent.getIntExtra(NOTIFICATION_ID_KEY, 0);
		notificationManager.notify(id, notification);

	}
}
