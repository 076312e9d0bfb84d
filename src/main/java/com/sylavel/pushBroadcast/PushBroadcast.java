/*
 * Schedules, cancels and shows a daily reminder notification. startBroadcast builds the same
 * broadcast PendingIntent in both cases, so cancelling matches the alarm that scheduling set. When
 * the alarm fires, onReceive builds a notification titled with the app's label that opens the
 * app's launch activity.
 */
package com.sylavel.pushBroadcast;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.sylavel.util.ResourceUtil;

/**
 * The reminder for players who installed the game but never logged in: a daily alarm whose
 * broadcast this receiver turns into a notification inviting the player back. Declared in the
 * manifest.
 */
public class PushBroadcast extends BroadcastReceiver {
	private static final String CHANNEL_ID = "sylavel_push";
	private static final int NOTIFICATION_ID = 1;

	/**
	 * true schedules the daily alarm (before any login on this device), false cancels it (after a
	 * login).
	 */
	public static void startBroadcast(boolean start, Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 and an intent without extras make this PendingIntent match every earlier
		// one, so scheduling again replaces the old alarm rather than adding a second.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, PushBroadcast.class),
				immutable(PendingIntent.FLAG_UPDATE_CURRENT));
		if (start) {
			// The first reminder comes one day from now and then repeats daily; RTC_WAKEUP wakes
			// the device at that wall-clock time.
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
					AlarmManager.INTERVAL_DAY, pi);
		} else {
			am.cancel(pi);
			// The PendingIntent itself is cancelled as well, so a later getBroadcast creates a new
			// one.
			pi.cancel();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		ApplicationInfo info = context.getApplicationInfo();
		String title = String.valueOf(context.getPackageManager().getApplicationLabel(info));
		String text = context.getString(ResourceUtil.getStringId(context, "sylavel_push_content"));
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists does not add a second one; the channel's
			// name is the app label.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// When the application info has no icon (0), the system's default app icon is used.
		builder.setSmallIcon(info.icon != 0 ? info.icon : android.R.drawable.sym_def_app_icon)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Apps with no launch activity still get the notification, but tapping it opens nothing.
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, immutable(0)));
		}
		// The fixed id makes each day's reminder replace the previous one instead of stacking.
		nm.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * FLAG_IMMUTABLE exists only from API 23, so older versions get the flags unchanged; for
	 * example, FLAG_UPDATE_CURRENT stays as it is below 23.
	 */
	private static int immutable(int flags) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
	}
}
