/*
 * Checks that a payment notify handed to RetryHandler reaches pay/notify, and how often it is
 * posted, by running Robolectric's paused main looper by hand. For an order the mock server does
 * not know, the test expects one post and five retries, six requests in all, and none afterwards.
 * For an order created through SDKEntry.pay, it expects exactly one post. notify builds the
 * handler message itself, while the second test reaches RetryHandler through the callback stored
 * in the pay parameters.
 */
package com.sylavel.pay.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.sylavel.SdkTestBase;
import com.sylavel.sdk.SDKEntry;
import com.sylavel.util.HttpRequest;
import com.third.base.SdkCallback;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RetryHandlerTest extends SdkTestBase {

	private static HashMap<String, String> fields(String orderId) {
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("order_id", orderId);
		fields.put("amount", "6.00");
		return fields;
	}

	private static void notify(String orderId) {
		HashMap<String, String> fields = fields(orderId);
		fields.put("url", "pay/notify");
		Message msg = new Message();
		msg.what = 1;
		msg.obj = fields;
		new RetryHandler().sendMessage(msg);
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void unknownOrderIsPostedAgainUpToTheLimitThenStops() throws Exception {
		// The count sits in a one-element array so the lambdas below can read it; the request
		// listener behind it is unregistered in the finally block.
		final int[] answered = countRequestEnds();
		try {
			notify("SO-unknown");
			waitFor(() -> {
				// Each pass advances the looper by 30 ms so delayed retries come due.
				idleFor(30);
				return answered[0] >= 6;
			});
			// A further minute of looper time shows that no seventh post follows.
			idleFor(60000);
			settle();
			assertEquals(6, answered[0]);
		} finally {
			HttpRequest.unRegistRequestStateListener();
		}
		assertEquals("1 post and 5 retries", 6, server.count("pay/notify"));
		Map<String, String> posted = server.lastParams("pay/notify");
		assertEquals("SO-unknown", posted.get("order_id"));
		assertEquals("6.00", posted.get("amount"));
		// The last post still carries the first post's fields, with no resend_times key added
		// across retries.
		assertFalse(posted.containsKey("resend_times"));
		assertTrue(server.notifies().isEmpty());
	}

	@Test
	public void sdkNotifyOfAKnownOrderIsPostedOnce() {
		logIn("notify01", "secret01");
		final HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("pay_money", "6.00");
		SDKEntry.getSdkInstance().pay(p, game, game);
		waitFor(() -> p.containsKey("bundle"));
		String orderId = server.orders().get(0).id;

		// the SDK's own callback (stored in the pay parameters) hands the notify to RetryHandler
		((SdkCallback) p.get("SdkCallback")).onPayExtParamCallback(true, fields(orderId), "pay/notify");
		waitFor(() -> server.notifies().size() == 1);
		settle();
		idleFor(60000);
		settle();
		assertEquals(1, server.count("pay/notify"));
		assertEquals(orderId, server.notifies().get(0).get("order_id"));
		assertEquals("6.00", server.notifies().get(0).get("amount"));
	}
}
