/*
 * Drives the YSDK channel from the example game, covering channel login, the stored-record login,
 * switching user, pay, logout and lifecycle forwarding. Each test turns on third_login and
 * third_pay on the test server before starting the game. Outcomes are read from game.events,
 * YSDKApi.calls, the server's request log and the "SHLog" lines. The helpers note the event count
 * before acting, wait for a new event and return it.
 */
package third.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.sylavel.SdkTestBase;
import com.sylavel.sdk.SDKEntry;
import com.sylavel.util.SDKSettings;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StubServer;
import third.sdk.ysdk.account.SwitchDialog;
import third.sdk.ysdk.ui.YsdkLoginDialog;

/** The YSDK channel, driven from the example game with third_login and third_pay on. */
public class ThirdSDKTest extends SdkTestBase {

	/**
	 * Both flags are set on the server before startGame so they are in place when the game starts.
	 */
	private void startThird() {
		server.setActivate("third_login", true);
		server.setActivate("third_pay", true);
		startGame();
	}

	/** Taps a platform on the shown QQ / WeChat dialog; returns the event that followed. */
	private String tap(String button) {
		// n marks the size before the tap, so the event returned is the first one the tap caused,
		// not an older one.
		final int n = game.events.size();
		view(dialog(), button).performClick();
		waitFor(() -> game.events.size() > n);
		return game.events.get(n);
	}

	private String expectedLogin(String openId) {
		StubServer.Account a = server.account(openId);
		// uid and token come from the server's account for that open id; uname is expected as
		// null.
		return "onLoginSuccess 0 uid=" + a.uid + " uname=null token=" + a.token;
	}

	/** The game pays 6 yuan; returns the game's answer. */
	private String pay(HashMap<String, Object> p) {
		// The caller's map is passed through to the SDK, which may add keys to it (see tl and tp
		// below).
		p.put("pay_money", "6");
		p.put("product_name", "60钻石");
		final int n = game.events.size();
		SDKEntry.getSdkInstance().pay(p, game, game);
		waitFor(() -> game.events.size() > n);
		return game.events.get(n);
	}

	/** The SDK's log lines, without the caller prefix. */
	private static List<String> logs() {
		List<String> l = new ArrayList<String>();
		// Null messages are skipped, and only the text after "(): " is kept, so entries compare
		// with bare messages such as "thirdStartInit".
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("SHLog")) if (i.msg != null) l.add(i.msg.substring(i.msg.indexOf("(): ") + 4));
		return l;
	}

	@Test
	public void initGoesThroughTheChannel() {
		startThird();
		// Init gives exactly one event, yet the login dialog is already showing without the game
		// calling login.
		assertEquals(Arrays.asList("onInitSuccess 0 " + text("sylavel_init_success")), game.events);
		assertTrue(YSDKApi.calls.contains("setUserListener"));
		assertTrue(logs().contains("thirdStartInit"));
		assertTrue(dialog() instanceof YsdkLoginDialog && dialog().isShowing());
	}

	@Test
	public void qqLoginLogsInWithTheOpenId() {
		startThird();
		Dialog d = dialog();
		String got = tap("qq_login_btn");
		assertEquals(expectedLogin("qq_openid_1"), got);
		// Field 6 of the login post carries the channel open id.
		assertEquals("qq_openid_1", server.lastFields("package/login").get(6));
		assertTrue(SDKEntry.getSdkInstance().logined);
		assertFalse(d.isShowing());
	}

	@Test
	public void aDoubleTapAnswersOnceAndTheServerMayRefuse() {
		// The account for the second open id exists beforehand, so the channel login for it is
		// refused.
		server.createAccount("qq_openid_2", "secret1");
		startThird();
		// The second tap comes before any answer, so the channel logs in twice: qq_openid_1, then
		// qq_openid_2.
		view(dialog(), "qq_login_btn").performClick();
		view(dialog(), "qq_login_btn").performClick();
		waitFor(() -> event("onLogin") != null);
		settle();
		// both notifies carry the latest record, qq_openid_2, which is an own account
		assertEquals(Arrays.asList("onInitSuccess 0 " + text("sylavel_init_success"), "onLoginFailed -1 账号已存在"), game.events);
		// One login request and one answer for two notifies; the refusal leaves logined false.
		assertEquals(1, server.count("package/login"));
		assertFalse(SDKEntry.getSdkInstance().logined);
	}

	@Test
	public void cancelledLoginToastsAndALaterLoginSucceeds() {
		startThird();
		// Only the next login is cancelled; the flag resets after one use.
		YSDKApi.setNextLoginCancelled(true);
		view(dialog(), "wechat_login_btn").performClick();
		settle();
		// A cancel shows a toast but sends no game event and no server request.
		assertEquals("用户取消登录", toast());
		assertNull(event("onLogin"));
		assertEquals(0, server.count("package/login"));
		// the dialog is closed: the game logs in again, this time through WeChat's own listener
		assertFalse(dialog().isShowing());
		SDKEntry.getSdkInstance().login(game, game);
		assertTrue(dialog().isShowing());
		tap("wechat_login_btn");
		// The cancelled login did not advance the counter, so the first successful WeChat login
		// gets wx_openid_1.
		assertEquals(expectedLogin("wx_openid_1"), event("onLoginSuccess"));
		assertEquals(1, server.count("package/login"));
	}

	@Test
	public void unreachableServerReachesTheGameAsALoginError() {
		startThird();
		// Changed after start, so the login post cannot connect, and the game gets onLoginError
		// rather than a success.
		SDKSettings.serverUrl = "http://127.0.0.1:1/";
		assertTrue(tap("qq_login_btn").startsWith("onLoginError "));
		assertFalse(SDKEntry.getSdkInstance().logined);
	}

	@Test
	public void storedRecordLogsInAfterThreeSeconds() {
		// A record exists before start, so the startup notify carries qq_openid_1 and a
		// SwitchDialog is shown instead of the login dialog.
		YSDKApi.login(ePlatform.QQ);
		startThird();
		Dialog d = dialog();
		assertTrue(d instanceof SwitchDialog && d.isShowing());
		assertNull(event("onLoginSuccess"));
		// the dialog's java.util.Timer runs on its own thread by the wall clock, which the main
		// looper's clock does not move: waitFor's bounded loop (over 5 s) lets its 3 s pass
		waitFor(() -> event("onLoginSuccess") != null);
		assertEquals(expectedLogin("qq_openid_1"), event("onLoginSuccess"));
		assertFalse(d.isShowing());
	}

	@Test
	public void switchControlLogsOutAndShowsTheLoginDialog() {
		YSDKApi.login(ePlatform.QQ);
		startThird();
		Dialog d = dialog();
		view(d, "tv_swtich_user").performClick();
		// Runs the posted main-looper work so the dialog has closed and the logout has run before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertTrue(YSDKApi.calls.contains("logout"));
		assertTrue(dialog() instanceof YsdkLoginDialog && dialog().isShowing());
		tap("qq_login_btn");
		// The logout cleared the record, so the new login is the second, qq_openid_2, and it is
		// the only login post: no post came from the stored record.
		assertEquals(expectedLogin("qq_openid_2"), event("onLoginSuccess"));
		assertEquals(1, server.count("package/login"));
	}

	@Test
	public void payIsUnpaidUntilTheStandInPays() {
		startThird();
		tap("qq_login_btn");
		HashMap<String, Object> p = new HashMap<String, Object>();
		// The channel answers unpaid by default, giving PAY_FAILED, and the SDK has set tl and tp
		// in the caller's map.
		assertEquals("onPayFailed -1 " + ThirdSDK.PAY_FAILED, pay(p));
		assertEquals(Boolean.TRUE, p.get("tl"));
		assertEquals(Boolean.TRUE, p.get("tp"));
		// 6 yuan arrives as save value 60 in zone 1 with the first order id.
		assertEquals("recharge:1,60,SO100001", YSDKApi.calls.get(YSDKApi.calls.size() - 1));
		YSDKApi.setNextPayPaid(true);
		assertEquals("onPaySuccess 0 " + ThirdSDK.PAY_SUCCESS, pay(new HashMap<String, Object>()));
		// The server notify comes after the game's answer, so it is awaited; it carries the second
		// order id and the channel open id.
		waitFor(() -> server.notifies().size() == 1);
		Map<String, String> notify = server.notifies().get(0);
		assertEquals("SO100002", notify.get("order_id"));
		assertEquals("qq_openid_1", notify.get("open_id"));
	}

	@Test
	public void payWithoutChannelLoginFails() {
		startThird();
		// Without a channel login the SDK refuses the pay at once and never reaches recharge.
		assertEquals("onPayFailed -1 " + ThirdSDK.PAY_NEED_LOGIN, pay(new HashMap<String, Object>()));
		assertFalse(YSDKApi.calls.toString().contains("recharge"));
	}

	@Test
	public void logoutExitUserCenterAndUploadAnswerThroughTheCallback() {
		startThird();
		tap("qq_login_btn");
		SDKEntry e = SDKEntry.getSdkInstance();
		// Counted before, to show that the user center opens no dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		while (shadowOf(game).getNextStartedActivity() != null) continue;
		ShadowLog.clear();
		e.showUserCenter(game);
		e.uploadUserInfo(102, game, "s1", "role", "10", "1", "100", "gold", "ext", "0");
		// The user center only logs NO_USER_CENTER, found by that marker word, and does nothing
		// else.
		assertEquals(Arrays.asList(ThirdSDK.NO_USER_CENTER), filter(logs(), "应用宝"));
		assertEquals(1, filter(logs(), ThirdSDK.UPLOAD_INFO).size());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(game).getNextStartedActivity());
		e.exitGame(game, game);
		assertEquals("onExit true", event("onExit"));
		// with a channel login the logout listener logs out at once; the next login asks again
		e.setSDKLogoutListener(game, game);
		assertEquals("onLogoutSuccess", event("onLogout"));
		assertTrue(YSDKApi.calls.contains("logout"));
		game.events.clear();
		e.login(game, game);
		tap("qq_login_btn");
		assertEquals(expectedLogin("qq_openid_2"), event("onLoginSuccess"));
		// logOut also logs the channel out, making two logout calls in all.
		e.logOut();
		assertEquals("onLogoutSuccess", event("onLogout"));
		assertEquals(2, Collections.frequency(YSDKApi.calls, "logout"));
	}

	private static List<String> filter(List<String> l, String part) {
		List<String> r = new ArrayList<String>();
		for (String s : l) if (s.contains(part)) r.add(s);
		return r;
	}

	@Test
	public void lifecycleReachesYsdk() {
		startThird();
		// Start forwards onCreate, handleIntent and onResume in that order.
		assertEquals(Arrays.asList("onCreate", "handleIntent", "onResume"), YSDKApi.calls.subList(0, 3));
		YSDKApi.calls.clear();
		ShadowLog.clear();
		controller.pause().stop().restart().resume().newIntent(new Intent());
		SDKEntry.getSdkInstance().handleResult(5, Activity.RESULT_OK, null);
		controller.pause().stop().destroy();
		// Restart forwards onRestart, newIntent reaches handleIntent, and RESULT_OK is recorded as
		// -1; start forwards nothing and only logs that.
		assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onResume", "handleIntent",
				"onActivityResult:5,-1", "onPause", "onStop", "onDestroy"), YSDKApi.calls);
		assertTrue(logs().contains("ysdk onStart: no YSDK call"));
	}
}
