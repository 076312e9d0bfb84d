/*
 * Tests registration, password login, the saved account list, auto-login, switch user and the
 * certification prompt by driving LoginDialog through its view ids. Each request is waited out
 * with answered() before checking the stub server's request counts and accounts, the toasts, the
 * "ninsw" preferences and the local user table through rows(). Several tests first log in so a
 * saved account exists, then call SDKEntry.login again to reach the auto-login dialog instead of
 * the login screen.
 */
package com.sylavel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sylavel.SdkTestBase;
import com.sylavel.sdk.SDKEntry;
import com.sylavel.uploadANDlogout.CertificationDialog;
import com.sylavel.usercenter.UserCertification;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** Issue 4, jobs 1-3 and 10: registration, login, auto-login and the certification prompt. */
public class LoginTest extends SdkTestBase {

	// ---- helpers ----

	/** Registers an account with that password from the login screen; returns its name. */
	private String register(LoginDialog d, String pwd) {
		// The dialog makes up the account name itself, so it is read back from the saved
		// preferences once the register request is answered.
		click(d, "reg_btn");
		type(d, "reg_pwd_edit", pwd);
		click(d, "reg_compete_btn");
		answered();
		return prefs().getString("username", null);
	}

	private void login(LoginDialog d, String name, String pwd) {
		type(d, "user_edit", name);
		type(d, "pwd_edit", pwd);
		click(d, "enter_btn");
		answered();
	}

	// ---- job 1 ----

	@Test
	public void registrationMakesAnAccountAndSavesIt() {
		// A fresh row has a null realname; afterwards the dialog is back on the login screen with
		// the new name filled in.
		LoginDialog d = openLogin();
		String name = register(d, "secret1");
		StubServer.Account a = server.account(name);
		assertEquals("secret1", a.pwd);
		assertEquals("secret1", prefs().getString("password", null));
		assertEquals(name + "/secret1/null", rows());
		assertEquals(text("sylavel_regist_suc"), toast());
		assertNotNull(view(d, "enter_btn"));
		assertEquals(name, field(d, "user_edit"));
	}

	@Test
	public void registrationRefusesUntickedTermsAndBadPasswords() {
		// With this bswitch value sent at init, the register screen shows the terms row with its
		// checkbox.
		server.setActivate("bswitch", 2);
		LoginDialog d = openLogin();
		click(d, "reg_btn");
		assertEquals(View.VISIBLE, view(d, "rl_register_agree").getVisibility());
		((CheckBox) view(d, "checkbox")).setChecked(false);
		type(d, "reg_pwd_edit", "secret1");
		click(d, "reg_compete_btn");
		assertEquals(text("sylavel_should_agree_regist_terms"), toast());
		((CheckBox) view(d, "checkbox")).setChecked(true);
		// A 5 and a 16 character password are both refused locally; settle() lets any stray
		// request land, and the server saw no register call.
		for (String pwd : new String[] {"12345", "1234567890123456"}) {
			type(d, "reg_pwd_edit", pwd);
			click(d, "reg_compete_btn");
			assertEquals(text("sylavel_regist_pwd_error"), toast());
		}
		settle();
		assertEquals(0, server.count("user/register"));
		// reg_agree opens the terms page, whose back button returns to the register screen.
		click(d, "reg_agree");
		assertNotNull(view(d, "reg_item_back_btn"));
		click(d, "reg_item_back_btn");
		assertNotNull(view(d, "reg_compete_btn"));
	}

	// ---- job 2 ----

	@Test
	public void loginReachesTheGameAndClosesTheDialog() {
		// A realname of "1" keeps the certification prompt out of the way.
		server.createAccount("alice", "secret1").realname = "1";
		LoginDialog d = openLogin();
		int navBefore = server.count("nav/lists");
		login(d, "alice", "secret1");
		StubServer.Account a = server.account("alice");
		assertEquals("onLoginSuccess 0 uid=" + a.uid + " uname=alice token=" + a.token, event("onLoginSuccess"));
		assertFalse(d.isShowing());
		assertTrue(SDKEntry.getSdkInstance().isLogined());
		// A successful login also fetches nav/lists again, for the floating button's menu.
		assertTrue(server.count("nav/lists") > navBefore);
		assertEquals("alice", prefs().getString("username", null));
	}

	@Test
	public void wrongPasswordsLeadToTheFindPasswordTip() {
		server.createAccount("alice", "secret1");
		LoginDialog d = openLogin();
		// Empty fields are refused with a toast before any request.
		type(d, "user_edit", "");
		type(d, "pwd_edit", "");
		click(d, "enter_btn");
		assertEquals(text("sylavel_account_pwd_login_null"), toast());
		for (int i = 1; i <= 3; i++) {
			login(d, "alice", "wrong" + i);
			assertEquals(text("sylavel_account_login_error"), toast());
			// The third failure leaves the login screen for the find-password tip, so enter_btn
			// disappears only then.
			assertEquals(i < 3, view(d, "enter_btn") != null);
		}
		assertNull(event("onLogin"));
		// After cancelling, the fourth failure stays on the login screen; by the sixth the tip is
		// back, and confirming it opens the find-password page.
		click(d, "find_pwd_cancel_btn");
		login(d, "alice", "wrong4");
		assertNotNull(view(d, "enter_btn"));
		login(d, "alice", "wrong5");
		login(d, "alice", "wrong6");
		click(d, "find_pwd_confirm_btn");
		assertNotNull(view(d, "tv_findpwd_tip"));
	}

	@Test
	public void savedAccountListFillsAndDeletes() {
		LoginDialog d = openLogin();
		String first = register(d, "secret1");
		// Moves the clock between the two registrations so the second row is the newest in the
		// time-ordered list.
		idle(1);
		String second = register(d, "secret2");
		assertEquals(second, field(d, "user_edit"));
		ListView list = view(d, "account_listview");
		click(d, "down_btn");
		assertEquals(View.VISIBLE, list.getVisibility());
		settle();
		// Row 0 is the newest account, so item 1 is the first one; picking it fills both its name
		// and its password.
		assertEquals(2, list.getChildCount());
		shadowOf(list).performItemClick(1);
		assertEquals(first, field(d, "user_edit"));
		assertEquals("secret1", field(d, "pwd_edit"));
		// delete the newest, the account saved in the preferences, then the other
		click(d, "down_btn");
		// Deleting the newest row also removes the account saved in the preferences, leaving the
		// first account's row.
		list.getChildAt(0).findViewById(ResourceUtil.getId(game, "item_close")).performClick();
		assertEquals(first + "/secret1/null", rows());
		settle();
		assertEquals(1, list.getChildCount());
		list.getChildAt(0).findViewById(ResourceUtil.getId(game, "item_close")).performClick();
		assertEquals("", rows());
		// With no rows left the list shows its empty text, and the next SDK login opens the login
		// screen.
		assertEquals(View.VISIBLE, view(d, "list_text").getVisibility());
		// nothing saved is left: login opens the login screen, not the auto-login
		assertNull(prefs().getString("username", null));
		SDKEntry.getSdkInstance().login(game, game);
		assertTrue(dialog() instanceof LoginDialog);
	}

	@Test
	public void aRecycledRowDeletesTheAccountItShows() {
		LoginDialog d = openLogin();
		register(d, "secret1");
		idle(1);
		String second = register(d, "secret2");
		ListView list = view(d, "account_listview");
		click(d, "down_btn");
		settle();
		// as the ListView does on a scroll: the first row's view is handed back to show the second
		View row = list.getAdapter().getView(1, list.getChildAt(0), list);
		row.findViewById(ResourceUtil.getId(game, "item_close")).performClick();
		assertEquals(second + "/secret2/null", rows());
	}

	// ---- job 3 ----

	@Test
	public void autoLoginLogsInWithTheSavedAccount() {
		server.createAccount("alice", "secret1").realname = "1";
		LoginDialog d = openLogin();
		login(d, "alice", "secret1");
		game.events.clear();
		// Clearing the logged-in flag and the events makes this call go to the auto-login dialog,
		// which shows the saved name.
		SDKEntry.getSdkInstance().logined = false;
		SDKEntry.getSdkInstance().login(game, game);
		Dialog auto = dialog();
		assertFalse(auto instanceof LoginDialog);
		assertEquals("alice", shown(auto, "tv_account_logining_tip"));
		int logins = server.count("user/login");
		waitFor(() -> event("onLoginSuccess") != null);
		// Auto-login sends exactly one more user/login request, and the login helper left in place
		// is AccountLoginMethod.
		assertEquals(logins + 1, server.count("user/login"));
		StubServer.Account a = server.account("alice");
		assertEquals("onLoginSuccess 0 uid=" + a.uid + " uname=alice token=" + a.token, event("onLoginSuccess"));
		assertFalse(auto.isShowing());
		assertTrue(SDKEntry.getSdkInstance().loginHelper instanceof AccountLoginMethod);
		answered();
		assertTrue(SDKEntry.getSdkInstance().isLogined());
	}

	@Test
	public void switchUserOpensTheLoginScreen() {
		server.createAccount("alice", "secret1").realname = "1";
		login(openLogin(), "alice", "secret1");
		SDKEntry.getSdkInstance().login(game, game);
		Dialog auto = dialog();
		// Switch user closes the auto-login dialog and opens the login screen with the saved name
		// filled in.
		click(auto, "tv_swtich_user");
		assertFalse(auto.isShowing());
		Dialog d = dialog();
		assertTrue(d instanceof LoginDialog && d.isShowing());
		assertEquals("alice", field(d, "user_edit"));
	}

	@Test
	public void failedAutoLoginShowsTheLoginScreen() {
		server.createAccount("alice", "secret1").realname = "1";
		login(openLogin(), "alice", "secret1");
		// Changing the password on the server makes the saved credentials fail; the login screen
		// comes back with the name filled and the game gets no event.
		server.account("alice").pwd = "changed";
		game.events.clear();
		SDKEntry.getSdkInstance().login(game, game);
		awaitToast("sylavel_account_login_error");
		answered();
		Dialog d = dialog();
		assertTrue(d instanceof LoginDialog && d.isShowing());
		assertEquals("alice", field(d, "user_edit"));
		assertTrue(game.events.isEmpty());
	}

	// ---- job 10 ----

	@Test
	public void uncertifiedAccountsGetTheCertificationPrompt() {
		// A freshly registered account has no realname, so logging in shows the certification
		// prompt and the row's realname becomes "1".
		LoginDialog d = openLogin();
		String name = register(d, "secret1");
		login(d, name, "secret1");
		Dialog cert = dialog();
		assertTrue(cert instanceof CertificationDialog && cert.isShowing());
		assertEquals(name + "/secret1/1", rows());
		shadowOf(game).clearNextStartedActivities();
		// Closing with iv_close starts no activity; the next-started list is cleared first so
		// earlier starts do not count.
		click(cert, "iv_close");
		assertFalse(cert.isShowing());
		assertNull(shadowOf(game).getNextStartedActivity());
		// the row now says certified: no prompt on the next login
		ShadowDialog.reset();
		d.show();
		login(d, name, "secret1");
		assertFalse(dialog() instanceof CertificationDialog);
		// a stored realname of "0", auto-login
		server.createAccount("bob", "secret2");
		// A row with realname "0" plus a matching saved login makes the auto-login show the prompt
		// too.
		DatabaseHelper.excuteSql(game, "insert into user(name,pwd,time,realname) values('bob','secret2',1,'0')");
		prefs().edit().putString("username", "bob").putString("password", "secret2").commit();
		SDKEntry.getSdkInstance().login(game, game);
		waitFor(() -> dialog() instanceof CertificationDialog);
		answered();
		cert = dialog();
		assertTrue(cert.isShowing());
		click(cert, "bt_complete_info");
		assertFalse(cert.isShowing());
		Intent i = shadowOf(game).getNextStartedActivity();
		assertEquals(UserCertification.class.getName(), i.getComponent().getClassName());
		// The realname URL carries gameId, channelId and the token joined by commas, Base64
		// encoded without line breaks.
		String param = Base64.encodeToString((SDKSettings.gameId + "," + SDKSettings.channelId + ","
				+ server.account("bob").token).getBytes(), Base64.NO_WRAP);
		assertTrue(i.getStringExtra("url").endsWith("userExt/realname?param=" + param));
	}
}
