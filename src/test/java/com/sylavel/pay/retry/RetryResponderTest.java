/*
 * Drives the exit dialog that SDKEntry.exitGame shows after a login: its cancel button closes it
 * without any onExit event, and its confirm button closes it and reports onExit true. exitGame
 * asserts a new, showing CustomExitGameDialog each time, so each button is tried on a fresh
 * dialog.
 */
package com.sylavel.pay.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.sylavel.SdkTestBase;
import com.sylavel.sdk.SDKEntry;
import com.sylavel.uploadANDlogout.CustomExitGameDialog;

import org.junit.Test;

public class RetryResponderTest extends SdkTestBase {

	private Dialog exitGame() {
		SDKEntry.getSdkInstance().exitGame(game, game);
		Dialog d = dialog();
		assertTrue(d instanceof CustomExitGameDialog);
		assertTrue(d.isShowing());
		return d;
	}

	@Test
	public void exitDialogContinuesOrExits() {
		logIn("exit01", "secret01");

		Dialog d = exitGame();
		view(d, "find_pwd_cancel_btn").performClick();
		assertFalse(d.isShowing());
		assertNull(event("onExit"));

		d = exitGame();
		view(d, "find_pwd_confirm_btn").performClick();
		assertFalse(d.isShowing());
		assertEquals("onExit true", event("onExit"));
	}
}
