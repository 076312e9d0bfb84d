/*
 * Runs the example game under Robolectric against a local StubServer. The SDK's server url is set
 * before the activity is built. The main looper is then idled until a dialog appears, and the
 * callbacks received and the state of the login dialog are printed.
 */
package com.sylavel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.sylavel.util.SDKSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/**
 * Starts the example game under Robolectric, with the SDK's server setting pointed at the stand-in
 * server of stubs/: `mvn -B test -Dtest=ExampleGameStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameStart {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer();
		server.start();
		try {
			// Must precede buildActivity, because setup() runs onCreate, which calls initSdk at
			// once.
			SDKSettings.serverUrl = server.baseUrl();
			System.out.println("[example] stand-in server at " + server.baseUrl());
			ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
			Dialog dialog = null;
			// At most 500 rounds of idle plus a 10 ms sleep, about 5 seconds, giving asynchronous
			// work time to post back to the main looper.
			for (int i = 0; i < 500 && dialog == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				dialog = ShadowDialog.getLatestDialog();
				Thread.sleep(10);
			}
			System.out.println("[example] callbacks: " + game.events);
			System.out.println("[example] login dialog: "
					+ (dialog != null && dialog.isShowing() ? "opened (" + dialog.getClass().getName() + ")" : "not opened"));
		} finally {
			// Stops the server even when building the activity throws.
			server.stop();
		}
	}
}
