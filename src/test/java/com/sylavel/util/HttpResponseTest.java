/*
 * Checks how the two reply handlers turn an HTTP reply into onSuccess or onError, and that the
 * progress dialog is shown while a request runs. A local HttpServer answers each path with a fixed
 * status and body. SDKSettings.serverUrl is pointed at it, and each path is posted once with a
 * ShHttpResponse and once with a BaseHttpResponse. Every outcome is appended to the shared calls
 * list, which is then compared slice by slice.
 */
package com.sylavel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.sun.net.httpserver.HttpServer;
import com.sylavel.SdkTestBase;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HttpResponseTest extends SdkTestBase {
	/**
	 * Filled by the anonymous handlers as "success <ret> <msg>" or "error <code>"; the order of
	 * requests fixes each entry's index.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Test
	public void onlyAn200JsonReplyWithRetAndMsgReachesOnSuccess() throws Exception {
		final HashMap<String, String> replies = new HashMap<String, String>();
		// Each value is a three-digit status, a space, then the body; for example "500 {...}"
		// sends status 500 with that JSON.
		replies.put("/ok", "200 {\"ret\":3,\"msg\":{\"a\":1}}");
		replies.put("/no-msg", "200 {\"ret\":0}");
		replies.put("/html", "200 <html>ok</html>");
		replies.put("/fail", "500 {\"ret\":0,\"msg\":\"ok\"}");
		// Port 0 lets the system pick a free port, read back through getAddress() when serverUrl
		// is built.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", ex -> {
			String r = replies.get(ex.getRequestURI().getPath());
			// substring(4) skips "NNN ", so b holds only the body, and its length is sent as the
			// content length.
			byte[] b = r.substring(4).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Set-Cookie", "lang=zh; path=/"); // not the session's cookie
			ex.sendResponseHeaders(Integer.parseInt(r.substring(0, 3)), b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		http.start();
		SDKSettings.serverUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Each handler kind runs the four paths in the same order: indices 0-3 come from
		// ShHttpResponse and 4-7 from BaseHttpResponse.
		for (boolean sh : new boolean[] { true, false }) {
			for (String path : new String[] { "ok", "no-msg", "html", "fail" }) request(a, sh, path);
		}
		// stop(0) closes the server at once, so the two requests after it get no connection and
		// each must end as "error -1".
		http.stop(0);
		request(a, true, "ok");
		request(a, false, "ok");
		// Only "/ok" is both a 200 and JSON with ret and msg. "/no-msg" lacks msg and "/html" is
		// not JSON, so both report status 200; "/fail" has valid JSON but status 500.
		List<String> expected = Arrays.asList("success 3 {\"a\":1}", "error 200", "error 200", "error 500");
		assertEquals(expected, calls.subList(0, 4));
		assertEquals(expected, calls.subList(4, 8));
		assertEquals(Arrays.asList("error -1", "error -1"), calls.subList(8, 10));
	}

	@Test
	public void aStringPostGetsTheReplyAndARequestWithoutCallbackStillEnds() {
		// The end must be counted although no callback is passed; unregistering in finally keeps
		// the listener from outliving a failed wait.
		final int[] ends = countRequestEnds();
		try {
			HttpRequest.doPostAsync(1, "index/activate", new HashMap<String, String>(), null);
			waitFor(() -> ends[0] == 1);
		} finally {
			HttpRequest.unRegistRequestStateListener();
		}
		HttpRequest.doPostStringAynsc(server.baseUrl() + "userExt/info", "{}", new ShHttpResponse(null, "") {
			public void onSuccess(int ret, String msg) {
				calls.add("success " + ret + " " + msg);
			}

			public void onError(int code, String msg) {
				calls.add("error " + code);
			}
		});
		waitFor(() -> calls.size() == 1);
		assertEquals("success -1 登录已失效", calls.get(0));
	}

	/** Sends the request with one of the two reply handlers, the progress dialog shown until it answers. */
	private void request(Activity a, boolean sh, String path) {
		// n is the size before this request, so the wait below ends when this request's own
		// callback has added its entry.
		final int n = calls.size();
		HttpRequest.doPostAsync(1, path, new HashMap<String, String>(), sh ? new ShHttpResponse(a, "稍候") {
			public void onSuccess(int ret, String msg) {
				calls.add("success " + ret + " " + msg);
			}

			public void onError(int code, String msg) {
				calls.add("error " + code);
			}
		} : new BaseHttpResponse(a, "稍候") {
			public void onSuccess(int ret, String msg) {
				calls.add("success " + ret + " " + msg);
			}

			public void onError(int code, String msg) {
				calls.add("error " + code);
			}
		});
		// The dialog must be a showing ProgressDialog right after the call and hidden once the
		// callback has run, whatever the outcome.
		Dialog progress = dialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		waitFor(() -> calls.size() > n);
		assertFalse(progress.isShowing());
	}
}
