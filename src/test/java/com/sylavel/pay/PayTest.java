/*
 * Tests SDKEntry.pay end to end: the order request on the stub server, the
 * PayNinswWithWebViewWindow started for a result with its URL and orientation extras, the result
 * fed back to the game as onPayFailed or onPaySuccess, and the payments AdvertiseManager records.
 * The window is built by hand from the started intent, and giveBack hands its result code and
 * intent to the game with receiveResult, as the system would on return.
 */
package com.sylavel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.NXBAdvertise.AdvertiseManager;
import com.sylavel.SdkTestBase;
import com.sylavel.sdk.SDKEntry;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.server.StubServer;

public class PayTest extends SdkTestBase {

	/** Starts the game and logs in through the SDK's own login dialog. */
	private StubServer.Account login() {
		StubServer.Account a = logIn("payer01", "secret01");
		// Drains every activity started for a result so far, so pay() later finds only the pay
		// window.
		while (shadowOf(game).getNextStartedActivityForResult() != null) {
			// drops the SDK's permission request made at init
		}
		return a;
	}

	/** The game pays; returns once the order is answered (the window started, or none). */
	private IntentForResult pay(String money) {
		final HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("pay_money", money);
		// The order id comes from the count of pay/order requests: the first pay sends "G-0", the
		// next "G-1".
		p.put("cp_order_id", "G-" + server.count("pay/order"));
		p.put("product_name", "60钻石");
		final int failed = game.events.size();
		SDKEntry.getSdkInstance().pay(p, game, game);
		// Either the SDK has added a "bundle" key to the parameter map once the order is answered,
		// or a new event signals a failure; in that case no window is started and null comes back.
		waitFor(() -> p.containsKey("bundle") || game.events.size() > failed);
		return shadowOf(game).getNextStartedActivityForResult();
	}

	private PayNinswWithWebViewWindow open(IntentForResult started) {
		return Robolectric.buildActivity(PayNinswWithWebViewWindow.class, started.intent).setup().get();
	}

	private void giveBack(IntentForResult started, PayNinswWithWebViewWindow w) {
		assertTrue(w.isFinishing());
		shadowOf(game).receiveResult(started.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
	}

	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// Delimiting on "\\A", the start of input, makes the whole response one token.
			return s.useDelimiter("\\A").next();
		}
	}

	private String lastEvent() {
		return game.events.get(game.events.size() - 1);
	}

	@Test
	public void payWindowClosedFailsAndPaidPageSucceeds() throws Exception {
		StubServer.Account a = login();
		// A portrait game passes "portrait" in the window's extras; the later test shows
		// "landscape" otherwise.
		game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		IntentForResult started = pay("6.00");
		StubServer.Order order = server.orders().get(0);
		assertEquals("6.00", order.fields.get("pay_money"));
		assertEquals("G-0", order.fields.get("cp_order_id"));
		assertEquals(a.uid, order.fields.get("uid"));
		assertEquals(1, started.requestCode);
		assertEquals(PayNinswWithWebViewWindow.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(server.baseUrl() + "pay/page?order_id=" + order.id, started.intent.getStringExtra("url"));
		assertEquals("portrait", started.intent.getStringExtra("orientation"));
		PayNinswWithWebViewWindow w = open(started);
		// Backing out sets RESULT_PAY_CLOSE, which the game gets as onPayFailed with code 1.
		w.onBackPressed();
		assertEquals(PayNinswWithWebViewWindow.RESULT_PAY_CLOSE, shadowOf(w).getResultCode());
		giveBack(started, w);
		assertEquals("onPayFailed 1 pay--close", lastEvent());

		started = pay("6.00");
		order = server.orders().get(1);
		String url = started.intent.getStringExtra("url");
		assertTrue(fetch(url).contains("未支付"));
		w = open(started);
		WebView web = webView(w);
		// the unpaid page itself does not end the window
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		assertFalse(w.isFinishing());
		// After the order is paid, the page the stub serves holds a link; loading it ends the
		// window with RESULT_PAY_SUCCESS.
		assertTrue(server.payOrder(order.id));
		Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(url));
		assertTrue(m.find());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1)));
		assertEquals(PayNinswWithWebViewWindow.RESULT_PAY_SUCCESS, shadowOf(w).getResultCode());
		giveBack(started, w);
		assertEquals("onPaySuccess 1 pay--success", lastEvent());

		AdvertiseManager ad = AdvertiseManager.defaultManager(game);
		// Both pays report a call and a finish to the ad manager with amount 6 from "6.00"; only
		// the second finish is a success.
		assertEquals(2, ad.calledPayments.size());
		assertEquals(6, ad.calledPayments.get(1).amount);
		assertEquals(2, ad.finishedPayments.size());
		assertEquals(6, ad.finishedPayments.get(0).amount);
		assertFalse(ad.finishedPayments.get(0).success);
		assertEquals(6, ad.finishedPayments.get(1).amount);
		assertTrue(ad.finishedPayments.get(1).success);
	}

	private static WebView webView(PayNinswWithWebViewWindow w) {
		// The window's layout root is the first child of the content frame; the web view is looked
		// for among its direct children only.
		ViewGroup root = (ViewGroup) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof WebView) return (WebView) root.getChildAt(i);
		}
		throw new AssertionError("no web view in the pay window");
	}

	@Test
	public void secondPayWhileTheWindowIsInFrontStartsNoOther() {
		login();
		IntentForResult started = pay("6.00");
		assertEquals("landscape", started.intent.getStringExtra("orientation"));
		// Making the pay window look like the top task's activity: the second pay still creates an
		// order on the server but starts no window.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(game, PayNinswWithWebViewWindow.class);
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		assertNull(pay("6.00"));
		assertEquals(2, server.orders().size());
	}

	@Test
	public void windowEndedWithoutResultOnlyReportsTheAd() {
		login();
		IntentForResult started = pay("6.00");
		PayNinswWithWebViewWindow w = open(started);
		// Finishing without setting a result gives the game no event, yet the ad manager still
		// logs a failed payment.
		w.finish();
		int before = game.events.size();
		giveBack(started, w);
		assertEquals(before, game.events.size());
		AdvertiseManager ad = AdvertiseManager.defaultManager(game);
		assertEquals(1, ad.finishedPayments.size());
		assertEquals(6, ad.finishedPayments.get(0).amount);
		assertFalse(ad.finishedPayments.get(0).success);
	}

	@Test
	public void refusedOrFailedOrderReachesOnPayFailed() {
		login();
		// An amount of "0.00" fails with -2 before any order reaches the server; with the server
		// stopped the request fails with -1.
		assertNull(pay("0.00"));
		assertEquals("onPayFailed -2 支付金额错误", lastEvent());
		assertTrue(server.orders().isEmpty());
		server.stop();
		assertNull(pay("6.00"));
		assertTrue(lastEvent(), lastEvent().startsWith("onPayFailed -1 "));
	}
}
