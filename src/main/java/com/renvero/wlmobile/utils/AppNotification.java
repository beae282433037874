package com.renvero.wlmobile.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.renvero.wlmobile.R;
import com.renvero.wlmobile.SetLocationActivity;

/**
 * The app's icon in the notification bar while it is in the background; a tap brings the app
 * back. Its own id keeps it apart from the "New orders" notification (id 0).
 */
public class AppNotification {
	private static final int NOTIFICATION_ID = 1;

	public static void addNotificationIcon(Context context) {
		Intent intent = new Intent(context, SetLocationActivity.class);
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon_notification)
				.setContentTitle("Presto!")
				.setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, builder.getNotification());
	}

	public static void removeNotificationIcon(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFICATION_ID);
	}
}
