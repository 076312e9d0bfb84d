/*
 * Tests SDKEntry calls made by a running game against the mock server: role upload, the user
 * center dialog, logout, and pause/resume. The local logIn waits for a new nav/lists request and
 * then checks SDKSettings.uname. floatButton reads the floating menu's private circleButton
 * through ListBean's controller, so tests can tell whether the button is attached to a window.
 */
package com.sylavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.NXBAdvertise.AdvertiseManager;
import com.sylavel.SdkTestBase;
import com.sylavel.floatingView.FloatingViewController;
import com.sylavel.floatingView.bean.ListBean;
import com.sylavel.util.SDKSettings;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SdkEntryTest extends SdkTestBase {
	private final SDKEntry sdk() {
		return SDKEntry.getSdkInstance();
	}

	@Test
	public void roleUploadNeedsALoginAndEveryFieldThenSendsTheSignedRole() {
		startGame();
		// Before any login the upload is refused with sylavel_need_login and nothing is sent, as
		// the later count of one request shows.
		sdk().uploadUserInfo(102, game, "r1", "勇者", "10", "3", "s1", "100", "2", "1700000000");
		assertEquals(text("sylavel_need_login"), toast());
		logIn("player1");

		sdk().uploadUserInfo(102, game, "r1", "勇者", "10", "3", "s1", "100", "2", "1700000000");
		waitFor(() -> server.roleUploads().size() == 1);
		Map<String, String> role = new LinkedHashMap<String, String>();
		role.put("game_code", "1001");
		role.put("channel_code", "1");
		role.put("uname", "player1");
		role.put("role_id", "r1");
		role.put("role_name", "勇者");
		role.put("server_id", "3");
		role.put("level", "10");
		// Only these seven fields are compared: the game and channel codes, the login name, and
		// the role id, name, server id and level; the remaining arguments are not among them.
		assertEquals(role, server.roleUploads().get(0));

		// An empty level, the fifth argument, is refused with sylavel_param_miss, and
		// api/role_info.php stays at one call.
		sdk().uploadUserInfo(102, game, "r1", "勇者", "", "3", "s1", "100", "2", "1700000000");
		settle();
		assertEquals(text("sylavel_param_miss"), toast());
		assertEquals(1, server.count("api/role_info.php"));
	}

	@Test
	public void userCenterUnderOwnLoginShowsTheInfoDialog() {
		startGame();
		logIn("player1");
		sdk().showUserCenter(game);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(text("sylavel_usercenter"), shadowOf(d).getTitle().toString());
		assertEquals(text("sylavel_usercenter_info"), shadowOf(d).getMessage().toString());
	}

	@Test
	public void logoutRemovesTheFloatingButtonAndEndsTheLogin() throws Exception {
		startGame();
		logIn("player1");
		waitFor(() -> floatButton().isAttachedToWindow());
		// Setting the logout listener here logs the player out: after idling, onLogoutSuccess has
		// been reported, the floating button is detached and logined is false.
		sdk().setSDKLogoutListener(game, game);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("onLogoutSuccess"), events("onLogout"));
		assertFalse(floatButton().isAttachedToWindow());
		assertFalse(sdk().logined);

		prefs().edit().remove("username").commit();
		sdk().login(game, game);
		logIn("player1");
		waitFor(() -> floatButton().isAttachedToWindow());
		sdk().logOut();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("onLogoutSuccess", "onLogoutSuccess"), events("onLogout"));
		assertFalse(floatButton().isAttachedToWindow());
		assertFalse(sdk().isLogined());
		assertEquals(text("sylavel_need_login"), toast());
	}

	@Test
	public void pauseAndResumeReachTheAds() {
		startGame();
		AdvertiseManager ad = AdvertiseManager.defaultManager(game);
		ad.events.clear();
		// controller drives the game activity's lifecycle; the ad manager must see onPause, then
		// onResume, in that order.
		controller.pause().resume();
		assertEquals(Arrays.asList("onPause", "onResume"), ad.events);
	}

	/** Logs in with an own account through the open login dialog and waits for the menu's nav/lists. */
	private void logIn(String name) {
		// The count is taken before logging in, so only a request made by this login ends the
		// wait.
		final int navs = server.count("nav/lists");
		logIn(name, "secret1");
		waitFor(() -> server.count("nav/lists") > navs);
		settle();
		assertEquals(name, SDKSettings.uname);
	}

	private static View floatButton() throws Exception {
		// With no controller there is no menu; a new unattached View lets callers read
		// isAttachedToWindow as false.
		if (ListBean.getCONTROLLER() == null) return new View(RuntimeEnvironment.getApplication());
		Field f = FloatingViewController.class.getDeclaredField("circleButton");
		f.setAccessible(true);
		return (View) f.get(ListBean.getCONTROLLER());
	}
}
