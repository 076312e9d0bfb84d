/*
 * Tests the floating button the SDK puts in its own window after login: where it docks, how a drag
 * snaps it to an edge and saves the spot, the half-hidden image after idling, and the menu it
 * toggles. Each test adds nav entries to the stub server, logs in through the base class's dialog
 * flow, then finds the button and the menu by scanning the views held by Robolectric's window
 * manager shadow. Touches go straight to the button's touch listener rather than through dispatch,
 * so the tests control both the screen point and the point inside the button.
 */
package com.sylavel.floatingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sylavel.SdkTestBase;
import com.sylavel.sdk.SDKEntry;
import com.sylavel.usercenter.UserCenterActivity;
import com.sylavel.util.SDKSettings;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FloatingViewTest extends SdkTestBase {
	private static final String NAME = "player1", PWD = "secret1";
	private SizeUtils screen;

	/** Registers an account (nav/lists: a msg and a gift entry), logs in through the login dialog. */
	private void login() {
		server.addNavEntry("msg", "消息", "公告", "http://127.0.0.1/msg");
		server.addNavEntry("gift", "礼包", "礼包", "http://127.0.0.1/gift");
		enter();
		screen = new SizeUtils(game);
	}

	/** Logs in through the shown login dialog and waits for the floating button. */
	private void enter() {
		logIn(NAME, PWD);
		waitFor(() -> button() != null);
	}

	private List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
	}

	private ImageView button() {
		for (View v : windows()) if (v instanceof ImageView) return (ImageView) v;
		return null;
	}

	private WindowManager.LayoutParams place() {
		return (WindowManager.LayoutParams) button().getLayoutParams();
	}

	/** The open menu row, or null. */
	private ViewGroup menu() {
		for (View v : windows()) {
			if (v instanceof ViewGroup && ((ViewGroup) v).getChildAt(0) instanceof MenuListView) {
				return (ViewGroup) ((ViewGroup) v).getChildAt(0);
			}
		}
		return null;
	}

	private int image(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Sends a touch at the screen point (x, y), 30 px inside the button; true when consumed. */
	private boolean touch(int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		e.setLocation(30, 30);
		return shadowOf(button()).getOnTouchListener().onTouch(button(), e);
	}

	private void drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		assertTrue("a drag consumes the release", touch(MotionEvent.ACTION_UP, toX, toY));
	}

	@Test
	public void buttonDocksRightDragsToTheNearerEdgeIdlesAndTogglesTheMenu() {
		login();
		// Right after login the button sits at the right edge, half way down the screen.
		assertEquals(screen.sysWidth, place().x);
		assertEquals(screen.sysHeight / 2, place().y);
		idle(3);
		assertEquals(drawable("sylavel_user_float_half_left_view"), image(button()));

		// Opening swaps in the full image; the three rows are the user entry plus the two nav
		// entries.
		button().performClick();
		assertEquals(drawable("sylavel_user_float_view"), image(button()));
		assertEquals("user, msg, gift", 3, menu().getChildCount());
		button().performClick();
		assertNull(menu());

		// Released at x 60, which is nearer the left edge, so the saved x is 0 and the window y is
		// the saved y less the 30 px grab offset.
		drag(screen.sysWidth - 10, 200, 60, 150);
		SharedPreferences saved = game.getPreferences(0);
		assertEquals(0f, saved.getFloat("x", -1), 0);
		float y = saved.getFloat("y", -1);
		assertEquals(y - 30, place().y, 0);

		// After this call the button is gone; the next login goes through switch user to the login
		// dialog.
		SDKEntry.getSdkInstance().setSDKLogoutListener(game, game);
		assertNull(button());
		SDKEntry.getSdkInstance().login(game, game);
		view(dialog(), "tv_swtich_user").performClick();
		enter();
		// Restored from the saved values, the position is taken as is: x 0 and y equal to the
		// saved y, with no 30 px offset.
		assertEquals(0, place().x);
		assertEquals(y, place().y, 0);
	}

	@Test
	public void aLaterGameActivityGetsTheButtonAfterLogout() {
		login();
		SDKEntry.getSdkInstance().setSDKLogoutListener(game, game);
		// The first activity is destroyed and startGame replaces game, so the check shows the new
		// button is built on the later activity.
		controller.pause().stop().destroy();
		startGame();
		view(dialog(), "tv_swtich_user").performClick();
		enter();
		assertSame(game, button().getContext());
	}

	@Test
	public void menuOpensTheUserCenterAndTheEntryPages() {
		login();
		server.account(NAME).mail = "p1@mail.test";
		SDKSettings.mail = null;
		button().performClick();
		menu().getChildAt(0).performClick();
		UserCenterActivity uc = next(game, UserCenterActivity.class);
		assertEquals("usercenter", uc.getIntent().getStringExtra("status"));
		assertEquals(text("sylavel_player_text") + server.account(NAME).uid, shown(uc, "tv_user_id"));
		assertEquals(text("sylavel_account_text") + NAME, shown(uc, "tv_user_name"));
		// The user center fetches the mail with one userExt/info request; SDKSettings.mail is
		// cleared first so the wait sees that reply land.
		waitFor(() -> SDKSettings.mail != null);
		assertEquals(1, server.count("userExt/info"));
		assertEquals(drawable("sylavel_unband_email"), background(uc, "iv_band_email"));
		assertEquals(drawable("sylavel_user_band_phone"), background(uc, "iv_band_phone"));

		for (int i = 1; i <= 2; i++) {
			menu().getChildAt(i).performClick();
			UserCenterActivity page = next(game, UserCenterActivity.class);
			// Rows 1 and 2 follow the nav entry order; each page loads the entry's URL with the
			// current login token appended.
			String url = "http://127.0.0.1/" + (i == 1 ? "msg" : "gift") + "?tokenid=" + SDKSettings.token;
			assertEquals(url, shadowOf((WebView) view(page, "wb_user_info")).getLastLoadedUrl());
		}
	}

	@Test
	public void releaseSnapsRightAndBelowTheTopAndATapIsLeftToTheClick() {
		login();
		int h = button().getHeight();
		// Released just past the middle (sysWidth / 2 + 1), so it snaps right; y 5 is raised to
		// the button height h.
		drag(100, 300, screen.sysWidth / 2 + 1, 5);
		SharedPreferences saved = game.getPreferences(0);
		assertEquals(screen.sysWidth, saved.getFloat("x", -1), 0);
		assertEquals(h, saved.getFloat("y", -1), 0);
		assertEquals(screen.sysWidth - 30, place().x);
		assertEquals(h - 30, place().y);

		// A down and up with no move is a tap: the listener returns false so the click handler
		// gets it.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		assertFalse(touch(MotionEvent.ACTION_UP, 100, 100));
	}

	@Test
	public void menuListsKnownTypesOpensTowardTheScreenAndClosesOnDragOrIdle() {
		server.addNavEntry("zone", "专区", "专区", "http://127.0.0.1/zone");
		server.addNavEntry("bbs", "论坛", "论坛", "http://127.0.0.1/bbs");
		server.addNavEntry("shop", "商城", "商城", "http://127.0.0.1/shop");
		login();
		button().performClick();
		// Five entries were sent, yet "shop" gets no row, leaving five rows with the user entry.
		assertEquals("user, msg, gift, zone, bbs", 5, menu().getChildCount());
		// Docked on the right, the menu window opens to the left of the button.
		assertTrue(((WindowManager.LayoutParams) menu().getRootView().getLayoutParams()).x < place().x);

		// A move of only 10 px already closes the open menu; the drag then ends at x 50, so the
		// button docks left and idles to the half-right image.
		touch(MotionEvent.ACTION_DOWN, screen.sysWidth - 10, 200);
		touch(MotionEvent.ACTION_MOVE, screen.sysWidth - 20, 200);
		assertNull(menu());
		touch(MotionEvent.ACTION_MOVE, 50, 200);
		touch(MotionEvent.ACTION_UP, 50, 200);
		idle(3);
		assertEquals(drawable("sylavel_user_float_half_right_view"), image(button()));

		button().performClick();
		// Docked left, the menu window starts one button width in from the edge; three idle
		// seconds close it.
		assertEquals(button().getWidth(), ((WindowManager.LayoutParams) menu().getRootView().getLayoutParams()).x);
		idle(3);
		assertNull(menu());
	}
}
