/*
 * Robolectric tests of SDK init, driven through the example game activity and a fake server whose
 * activate answer each test sets before starting the game. They check that a good init reports
 * onInitSuccess and opens the login dialog, and that activate fields reach the static SDKSettings
 * and that dialog. They also cover the daily push alarm, a missing game id, the start-image splash
 * timing, and init retried from login.
 */
package com.sylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.NXBAdvertise.AdvertiseManager;
import com.sylavel.example.ExampleGameActivity;
import com.sylavel.login.LoginDialog;
import com.sylavel.pushBroadcast.PushBroadcast;
import com.sylavel.readAssets.AssetsTest;
import com.sylavel.sdk.SDKEntry;
import com.sylavel.uploadANDlogout.GameSplashDialog;
import com.sylavel.util.SDKSettings;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InitTest extends SdkTestBase {

	@Test
	public void initSucceedsAndOpensTheLoginDialog() {
		startGame();
		assertEquals("onInitSuccess 0 " + text("sylavel_init_success"), event("onInitSuccess"));
		assertTrue(dialog() instanceof com.sylavel.login.LoginDialog);
		assertTrue(dialog().isShowing());
		assertNull("no start image shipped, no splash", splash());
	}

	@Test
	public void initAppliesTheOperatorFlagsStartsThePushReminderAndTheAds() {
		// The four SDKSettings flags asserted below are what the test expects from this bswitch
		// value.
		server.setActivate("bswitch", 5);
		server.setActivate("phone_register", true);
		server.setActivate("kf_phone", "400-800-1234");
		server.setActivate("lb_title", "公告");
		server.setActivate("lb_content", "新服开启");
		startGame();
		assertTrue(SDKSettings.isShowEmail);
		assertTrue(SDKSettings.isShowKF);
		assertFalse(SDKSettings.isShowUserPro);
		assertFalse(SDKSettings.isShowLogo);
		assertEquals("400-800-1234", SDKSettings.kf_phone);
		Dialog d = dialog();
		assertEquals(View.VISIBLE, view(d, "bt_customer_service").getVisibility());
		assertEquals(text("sylavel_phone_register"), ((Button) view(d, "reg_btn")).getText().toString());
		assertEquals("新服开启", shown(d, "mtv_lb"));

		// Exactly one alarm is expected; it repeats daily and its PendingIntent targets
		// PushBroadcast.
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
		assertEquals(1, alarms.size());
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).interval);
		assertEquals(PushBroadcast.class.getName(),
				shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
		assertTrue(AdvertiseManager.defaultManager(game).events.contains("advertiseInit"));
	}

	@Test
	public void aPlayerWhoLoggedInBeforeGetsNoPushReminder() {
		// With "isPush" already stored as "true" before start, init schedules no alarm.
		prefs().edit().putString("isPush", "true").commit();
		startGame();
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void withoutTheGameIdTheUnconfiguredTipShows() {
		// The shared package info is changed in place, so a copy is kept and restored in finally;
		// without that, later tests would start without the game id.
		Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.sylavel").applicationInfo.metaData;
		Bundle saved = new Bundle(meta);
		meta.remove("ninsw_game_id");
		try {
			// The activity is built directly, and the test waits for the init-failure toast before
			// checking the other results.
			game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
			waitFor(() -> ShadowToast.showedToast(text("sylavel_init_fail")));
		} finally {
			meta.putAll(saved);
		}
		assertTrue(ShadowToast.showedToast(text("sylavel_unconfig_params_tip")));
		// The activate request is still sent, with its first field empty.
		assertEquals("", server.lastFields("index/activate").get(0));
		assertNull(event("onInitSuccess"));
	}

	@Test
	public void aShippedStartImageShowsTheSplashForTwoAndAHalfSeconds() throws Exception {
		// A 40 x 30 JPEG is made in memory and shipped as the start image; the width check of 40
		// below proves that image was decoded and shown.
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", jpg);
		AssetsTest.ship("sylavel_start_image.jpg", jpg.toByteArray());
		startGame();
		GameSplashDialog splash = splash();
		assertNotNull(splash);
		assertTrue(splash.isShowing());
		ImageView bg = view(splash, "iv_show_bg");
		assertEquals(40, ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth());
		// At 2400 ms the splash still shows; 100 ms more (2500 in all) closes it, which pins the
		// 2.5 s display.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
		assertTrue(splash.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(splash.isShowing());
	}

	@Test
	public void loginBeforeInitRetriesInitThreeTimesThenShowsTheFailure() {
		// Pointing serverUrl at "down/" sends every activate to down/index/activate, which this
		// test expects to fail.
		SDKSettings.serverUrl = server.baseUrl() + "down/";
		game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		waitFor(() -> server.count("down/index/activate") == 1);
		settle();
		// Starting the activity made request 1; logins 2 to 4 each retry init once, with no
		// failure toast yet.
		for (int i = 2; i <= 4; i++) {
			SDKEntry.getSdkInstance().login(game, game);
			final int n = i;
			waitFor(() -> server.count("down/index/activate") == n);
			settle();
			assertFalse(ShadowToast.showedToast(text("sylavel_init_fail")));
		}
		// The fifth login sends no further request: the count stays at 4, the failure toast shows
		// and no login dialog opens.
		SDKEntry.getSdkInstance().login(game, game);
		settle();
		assertEquals(text("sylavel_init_fail"), toast());
		assertEquals(4, server.count("down/index/activate"));
		assertNull(event("onInitSuccess"));
		for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof LoginDialog);
	}

	/**
	 * The first shown GameSplashDialog, or null when none was shown.
	 */
	private static GameSplashDialog splash() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof GameSplashDialog) return (GameSplashDialog) d;
		}
		return null;
	}

	/**
	 * The alarms scheduled on the application's AlarmManager, read through its Robolectric shadow.
	 */
	private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		Context c = RuntimeEnvironment.getApplication();
		return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}
}
