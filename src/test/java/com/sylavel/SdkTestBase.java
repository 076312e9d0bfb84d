package com.sylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.NXBAdvertise.AdvertiseManager;
import com.sylavel.example.ExampleGameActivity;
import com.sylavel.floatingView.FloatingViewController;
import com.sylavel.floatingView.bean.ListBean;
import com.sylavel.login.AccountLoginMethod;
import com.sylavel.login.LoginDialog;
import com.sylavel.login.LoginWithNinsw;
import com.sylavel.sdk.SDKEntry;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.tencent.ysdk.api.YSDKApi;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import third.sdk.ysdk.sdk.YsdkOperation;

/**
 * Runs each test against a fresh stand-in server, with the SDK's process-wide state reset, and
 * drives the example game as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected StubServer server;
	protected ActivityController<ExampleGameActivity> controller;
	protected ExampleGameActivity game;

	@Before
	public void startServer() throws Exception {
		// replies to requests an earlier test left open: let them arrive, then count from zero
		ThreadPoolExecutor executor = (ThreadPoolExecutor) field(HttpRequest.class, "executor").get(null);
		// Waits until the SDK's request threads are idle, so replies to requests an earlier test
		// sent cannot land in this test.
		waitFor(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
		// Lets those late replies run on the main looper before the counter below is reset.
		settle();
		// Resets only after the earlier replies have run, so answered() in this test waits on this
		// test's own requests.
		setStatic(HttpRequest.class, "pendingCount", 0);
		server = new StubServer();
		server.start();
		// The singletons are cleared so each test builds a new SDK entry and a new floating view
		// instead of reusing the previous test's.
		setStatic(SDKEntry.class, "instance", null);
		setStatic(FloatingViewController.class, "viewInstance", null);
		setStatic(FloatingViewController.class, "wManager", null);
		ListBean.setCONTROLLER(null);
		setStatic(AccountLoginMethod.class, "loginFailCount", 0);
		setStatic(LoginWithNinsw.class, "loginFailCount", 0);
		SDKSettings.isShowEmail = SDKSettings.isShowKF = SDKSettings.isShowUserPro = false;
		SDKSettings.isShowLogo = SDKSettings.isPhoneRegister = false;
		// Every request the SDK sends goes to this test's fresh server.
		SDKSettings.serverUrl = server.baseUrl();
		SDKSettings.isThirdLogin = false;
		SDKSettings.isThirdPayment = false;
		SDKSettings.uid = SDKSettings.token = SDKSettings.uname = null;
		AdvertiseManager ad = AdvertiseManager.defaultManager(RuntimeEnvironment.getApplication());
		ad.events.clear();
		ad.calledPayments.clear();
		ad.finishedPayments.clear();
		YSDKApi.reset();
		YsdkOperation.getInstance().onResumeLogin = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		// Lets private and static fields be read and written from the tests.
		f.setAccessible(true);
		return f;
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		field(type, name).set(null, value);
	}

	/** Starts the example game and waits for its init to end in onInitSuccess. */
	protected ExampleGameActivity startGame() {
		controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
		game = controller.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return event("onInitSuccess") != null;
			}
		});
		return game;
	}

	/**
	 * Makes the account on the server (when new), starts the game (when not started), logs in
	 * through the shown login dialog and waits for the game's onLoginSuccess.
	 */
	protected StubServer.Account logIn(String name, String pwd) {
		// Reuses an existing account, so calling logIn twice with one name never tries to make it
		// again.
		StubServer.Account a = server.account(name) != null ? server.account(name) : server.createAccount(name, pwd);
		// With the game already running, the latest dialog must be the login dialog.
		if (game == null) startGame();
		Dialog d = dialog();
		((EditText) view(d, "user_edit")).setText(name);
		((EditText) view(d, "pwd_edit")).setText(pwd);
		// Counts first, so a second login in the same game waits for a new event, not the earlier
		// one.
		final int before = events("onLoginSuccess").size();
		view(d, "enter_btn").performClick();
		waitFor(() -> events("onLoginSuccess").size() > before);
		return a;
	}

	/** Starts the game and returns the login dialog it opens. */
	protected LoginDialog openLogin() {
		startGame();
		return (LoginDialog) dialog();
	}

	/** The events the game printed that start with prefix. */
	protected List<String> events(String prefix) {
		List<String> l = new ArrayList<String>();
		for (String e : game.events) if (e.startsWith(prefix)) l.add(e);
		return l;
	}

	/** The first event the game printed that starts with prefix, or null. */
	protected String event(String prefix) {
		for (String e : game.events) {
			if (e.startsWith(prefix)) return e;
		}
		return null;
	}

	/** Idles the main looper until the condition holds: the SDK's requests answer on it. */
	protected static void waitFor(Callable<Boolean> condition) {
		try {
			// 500 rounds with a 10 ms sleep give the condition at least 5 seconds before the test
			// fails.
			for (int i = 0; i < 500; i++) {
				// Replies from the SDK's requests are posted to the main looper and run only when
				// it is idled.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) return;
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// An exception thrown by the condition fails the test instead of being retried.
			throw new AssertionError(e);
		}
		assertTrue("condition not reached in time", false);
	}

	/** Idles the main looper until every request the SDK sent has been answered. */
	protected static void answered() {
		// The counter is read again on every poll.
		waitFor(() -> field(HttpRequest.class, "pendingCount").getInt(null) == 0);
	}

	/** Counts the requests that end from now on, until HttpRequest.unRegistRequestStateListener. */
	protected static int[] countRequestEnds() {
		// The count is kept in an array so the listener can add to it and the caller sees the
		// total.
		final int[] ends = {0};
		HttpRequest.registRequestStateListener(new HttpRequest.RequestStateListener() {
			public void onRequestBegin() {
			}

			public void onRequestEnd() {
				ends[0]++;
			}
		});
		return ends;
	}

	/** Moves the main looper's clock on by that many seconds (countdowns, delays). */
	protected static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Lets the pending requests answer and their replies run. */
	protected static void settle() {
		try {
			// A fixed 30 rounds of about 10 ms each. Unlike waitFor, it checks no condition and
			// never fails.
			for (int i = 0; i < 30; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	protected static Dialog dialog() {
		// The latest dialog may already be dismissed; callers check isShowing where that matters.
		return ShadowDialog.getLatestDialog();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void awaitToast(String name) {
		// Compares the resource text with the latest toast; equals is false while no toast has
		// been shown yet.
		waitFor(() -> text(name).equals(toast()));
	}

	protected static String text(String name) {
		Context c = RuntimeEnvironment.getApplication();
		return c.getString(ResourceUtil.getStringId(c, name));
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(Dialog d, String id) {
		return (T) d.findViewById(ResourceUtil.getId(d.getContext(), id));
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(Activity a, String id) {
		return (T) a.findViewById(ResourceUtil.getId(a, id));
	}

	protected static void click(Dialog d, String id) {
		View v = view(d, id);
		// performClick returns false when the view has no click listener, so an inert view fails
		// the test.
		assertTrue(id + " clickable", v.performClick());
	}

	protected static void type(Dialog d, String id, String text) {
		((EditText) view(d, id)).setText(text);
	}

	protected static void type(Activity a, String id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	protected static String field(Dialog d, String id) {
		return ((EditText) view(d, id)).getText().toString();
	}

	protected static String shown(Dialog d, String id) {
		return ((TextView) view(d, id)).getText().toString();
	}

	protected static String shown(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	protected int drawable(String name) {
		return ResourceUtil.getDrawableId(game, name);
	}

	protected static int background(Activity a, String id) {
		// The resource id the background drawable was created from; compare it with
		// drawable(name).
		return shadowOf(view(a, id).getBackground()).getCreatedFromResId();
	}

	/** The page that from started, driven to its resumed state. */
	protected static <T extends Activity> T next(Activity from, Class<T> page) {
		// This consumes the started intent; a later call returns the next one, or null.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(page.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(page, i).setup().get();
	}

	/** The SDK's saved login ("ninsw" preferences). */
	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ninsw", Context.MODE_PRIVATE);
	}

	/** The user table rows as "name/pwd/realname", newest first. */
	protected static String rows() {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// Newest first. For example, two registrations give
		// "second/secret2/null,first/secret1/null".
		Cursor c = db.rawQuery("select name, pwd, realname from user order by time desc", null);
		StringBuilder sb = new StringBuilder();
		// A comma goes only between rows; an empty table gives "".
		while (c.moveToNext()) sb.append(sb.length() == 0 ? "" : ",").append(c.getString(0)).append('/')
				.append(c.getString(1)).append('/').append(c.getString(2));
		c.close();
		db.close();
		return sb.toString();
	}
}
