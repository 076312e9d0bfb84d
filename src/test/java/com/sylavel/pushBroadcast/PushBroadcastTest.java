/*
 * Checks the daily reminder of PushBroadcast through Robolectric's alarm, notification and looper
 * shadows. Enabling schedules one RTC_WAKEUP alarm repeating every INTERVAL_DAY, and firing it
 * posts one notification with the sylavel_push_content text whose tap opens ExampleGameActivity.
 * Disabling leaves no alarm scheduled.
 */
package com.sylavel.pushBroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.sylavel.SdkTestBase;
import com.sylavel.example.ExampleGameActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class PushBroadcastTest extends SdkTestBase {

	@Test
	public void theDailyAlarmPostsTheReminderUntilCancelled() {
		Context c = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

		PushBroadcast.startBroadcast(true, c);
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).type);
		assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).interval);

		alarms.fireAlarm(scheduled.get(0));
		// The fired broadcast is queued on the paused main looper, so the looper must be idled
		// before any notification exists.
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals(text("sylavel_push_content"), shadowOf(posted.get(0)).getContentText().toString());
		assertEquals(ExampleGameActivity.class.getName(),
				shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

		// Calling with false after the alarm has fired still removes the repeating schedule.
		PushBroadcast.startBroadcast(false, c);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
