/*
 * Tests the user-center activities opened from the game after a login through the dialog: changing
 * the password, binding and unbinding mail and phone, the real-name and custody web pages, and
 * back and close handling. open builds UserCenterActivity with Robolectric. In the usercenter
 * state it clears SDKSettings.mail first, so its wait ends only when the new activity has set it
 * again. Each page is reached with next from the click that starts it. backToCenter checks the
 * intent a finished page starts and opens the user center from it, so later checks see state
 * fetched afresh.
 */
package com.sylavel.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.sylavel.SdkTestBase;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.SDKSettings;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWebView;

public class UserCenterTest extends SdkTestBase {
	/**
	 * One account's name, password and phone, shared by every test.
	 */
	private static final String NAME = "player2", PWD = "secret2", PHONE = "13800000002";

	/** Registers an account (nav/lists: a msg and a gift entry) and logs in through the login dialog. */
	private void login() {
		// Both nav entries are added before logIn so the menu built after login has them.
		server.addNavEntry("msg", "消息", "公告", "http://127.0.0.1/msg");
		server.addNavEntry("gift", "礼包", "礼包", "http://127.0.0.1/gift");
		logIn(NAME, PWD);
	}

	/** Opens the user center as the menu's user button does, and waits for its userExt/info reply. */
	private UserCenterActivity center() {
		return open(new Intent(game, UserCenterActivity.class).putExtra("status", "usercenter"));
	}

	private UserCenterActivity open(Intent i) {
		SDKSettings.mail = null;
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class, i).setup().get();
		// Only the usercenter state is waited on; for msg the activity is returned at once.
		if ("usercenter".equals(i.getStringExtra("status"))) waitFor(() -> SDKSettings.mail != null);
		return uc;
	}

	/** Asserts that from returned to the user center, and opens it. */
	private UserCenterActivity backToCenter(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("usercenter", i.getStringExtra("status"));
		// FLAG_ACTIVITY_CLEAR_TOP makes the return close the pages above an existing user center
		// rather than stack a new one.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		return open(i);
	}

	/**
	 * Fills the three password fields and submits; empty strings exercise each missing-field
	 * check.
	 */
	private static void modify(Activity page, String old, String pwd, String confirm) {
		type(page, "et_pwd_input", old);
		type(page, "et_new_pwd_input", pwd);
		type(page, "et_confirm_new_pwd_input", confirm);
		view(page, "iv_usercenter_commit").performClick();
	}

	@Test
	public void modifyPasswordChangesItSavesItAndReturnsToTheUserCenter() {
		login();
		UserCenterActivity uc = center();
		view(uc, "iv_modify_pwd").performClick();
		UserCenterModifyPwd page = next(uc, UserCenterModifyPwd.class);
		assertEquals(NAME, shown(page, "tv_account_number"));
		modify(page, PWD, "newpass2", "newpass2");
		awaitToast("sylavel_modify_pwd_success");
		assertEquals("newpass2", server.account(NAME).pwd);
		// The new password is stored in three places: the server account, preferences and the user
		// table row for this name.
		assertEquals("newpass2", prefs().getString("password", ""));
		Cursor c = new DatabaseHelper(game).getReadableDatabase().rawQuery("select pwd from user where name=?",
				new String[]{NAME});
		assertTrue(c.moveToNext());
		assertEquals("newpass2", c.getString(0));
		c.close();
		// A successful change ends by returning to the user center.
		backToCenter(page);
	}

	@Test
	public void modifyPasswordRefusesAWrongOldPasswordAndEmptyOrMismatchedFields() {
		login();
		UserCenterActivity uc = center();
		view(uc, "iv_modify_pwd").performClick();
		UserCenterModifyPwd page = next(uc, UserCenterModifyPwd.class);
		// Checks run one at a time, each with its own toast: old empty, new empty, confirmation
		// empty, then a mismatch; none reaches user/pwd_change.
		modify(page, "", "newpass2", "newpass2");
		assertEquals(text("sylavel_modify_pwd_old_null"), toast());
		modify(page, PWD, "", "");
		assertEquals(text("sylavel_modify_pwd_new_null"), toast());
		modify(page, PWD, "newpass2", "");
		assertEquals(text("sylavel_modify_pwd_confirm_null"), toast());
		modify(page, PWD, "newpass2", "newpass3");
		assertEquals(text("sylavel_modify_pwd_confirm_err"), toast());
		assertEquals(0, server.count("user/pwd_change"));
		// A wrong old password is refused by the server and leaves the stored password unchanged.
		modify(page, "wrong22", "newpass2", "newpass2");
		awaitToast("sylavel_input_wrong_pwd");
		assertEquals(PWD, server.account(NAME).pwd);
	}

	@Test
	public void emailBindsThenShowsUnbindAndUnbinds() {
		login();
		UserCenterActivity uc = center();
		view(uc, "iv_band_email").performClick();
		UserCenterBandEmail bind = next(uc, UserCenterBandEmail.class);
		type(bind, "et_email_input", "p2@mail.test");
		type(bind, "et_email_pwd_input", PWD);
		view(bind, "iv_email_band_commit").performClick();
		// Binding shows a UserCenterTipDialog; its confirm button sends the page back to the user
		// center, whose mail button then shows the unbind drawable.
		waitFor(() -> dialog() instanceof UserCenterTipDialog && dialog().isShowing());
		assertEquals("p2@mail.test", server.account(NAME).mail);
		view(dialog(), "bind_confirm_btn").performClick();
		uc = backToCenter(bind);
		assertEquals(drawable("sylavel_unband_email"), background(uc, "iv_band_email"));

		view(uc, "iv_band_email").performClick();
		UserCenterUnbandEmail unbind = next(uc, UserCenterUnbandEmail.class);
		assertEquals("p2@mail.test", shown(unbind, "tv_unband_phone_number"));
		// Unbinding needs no further input: the server mail becomes empty and
		// sylavel_send_email_tip is shown.
		view(unbind, "usercenter_unband_email_commit").performClick();
		awaitToast("sylavel_send_email_tip");
		assertEquals("", server.account(NAME).mail);
		backToCenter(unbind);
	}

	@Test
	public void emailBindRefusesEmptyFieldsAWrongPasswordAndATakenMail() {
		server.createAccount("other2", "otherpw").mail = "taken@mail.test";
		login();
		UserCenterActivity uc = center();
		view(uc, "iv_band_email").performClick();
		UserCenterBandEmail bind = next(uc, UserCenterBandEmail.class);
		// An empty form is refused locally, without a user/mail_bind request.
		view(bind, "iv_email_band_commit").performClick();
		assertEquals(text("sylavel_account_pwd_email_null"), toast());
		assertEquals(0, server.count("user/mail_bind"));
		type(bind, "et_email_input", "p2@mail.test");
		type(bind, "et_email_pwd_input", "wrong22");
		view(bind, "iv_email_band_commit").performClick();
		awaitToast("sylavel_band_email_fail_9");
		type(bind, "et_email_input", "taken@mail.test");
		type(bind, "et_email_pwd_input", PWD);
		view(bind, "iv_email_band_commit").performClick();
		// A mail bound to another account is refused with sylavel_band_email_fail_7, and the
		// account keeps an empty mail.
		awaitToast("sylavel_band_email_fail_7");
		assertEquals("", server.account(NAME).mail);
	}

	@Test
	public void phoneBindsWithACodeAfterTheCountdownStartsAndUnbindsWithOne() {
		login();
		UserCenterActivity uc = center();
		view(uc, "iv_band_phone").performClick();
		UserCenterBandPhone bind = next(uc, UserCenterBandPhone.class);
		type(bind, "et_phone_input", PHONE);
		type(bind, "et_pwd_input", PWD);
		view(bind, "tv_get_code").performClick();
		// The code button is disabled once the request is answered and shows 60 or 59 seconds;
		// after idle(60) it is enabled with its plain text, and the code sent earlier is still
		// accepted.
		waitFor(() -> !view(bind, "tv_get_code").isEnabled());
		assertTrue(shown(bind, "tv_get_code").matches(text("sylavel_get_code_time") + "(60|59)s"));
		idle(60);
		assertTrue(view(bind, "tv_get_code").isEnabled());
		assertEquals(text("sylavel_get_code"), shown(bind, "tv_get_code"));
		type(bind, "et_code_input", server.lastPin(PHONE));
		view(bind, "iv_phone_band_commit").performClick();
		awaitToast("sylavel_band_phone_success");
		assertEquals(PHONE, server.account(NAME).phone);
		uc = backToCenter(bind);
		assertEquals(drawable("sylavel_unband_phone"), background(uc, "iv_band_phone"));

		view(uc, "iv_band_phone").performClick();
		UserCenterUnbandPhone unbind = next(uc, UserCenterUnbandPhone.class);
		assertEquals(PHONE, shown(unbind, "tv_unband_phone_number"));
		view(unbind, "tv_unband_get_code").performClick();
		waitFor(() -> !view(unbind, "tv_unband_get_code").isEnabled());
		// Requesting the unbind code sends one userExt/unPhone2 request.
		assertEquals(1, server.count("userExt/unPhone2"));
		type(unbind, "et_unband_code_input", server.lastPin(PHONE));
		view(unbind, "usercenter_unband_commit").performClick();
		awaitToast("sylavel_unband_success_tip");
		assertEquals("", server.account(NAME).phone);
		backToCenter(unbind);
	}

	@Test
	public void phonePagesRefuseANumberNotOfElevenDigitsAndAWrongCodeAndBindStopsWatchingSmsOnDestroy() {
		login();
		UserCenterActivity uc = center();
		view(uc, "iv_band_phone").performClick();
		UserCenterBandPhone bind = next(uc, UserCenterBandPhone.class);
		// A seven-digit number is refused with a toast before any user/phone_bind2 request.
		type(bind, "et_phone_input", "1380000");
		type(bind, "et_pwd_input", PWD);
		view(bind, "tv_get_code").performClick();
		assertEquals(text("sylavel_input_right_pwd_tip"), toast());
		assertEquals(0, server.count("user/phone_bind2"));
		Uri sms = Uri.parse("content://sms");
		assertEquals(1, shadowOf(bind.getContentResolver()).getContentObservers(sms).size());
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(bind);
		assertEquals(0, shadowOf(bind.getContentResolver()).getContentObservers(sms).size());

		// Putting the phone on the server account directly makes the user center open the unbind
		// page.
		server.account(NAME).phone = PHONE;
		uc = center();
		view(uc, "iv_band_phone").performClick();
		UserCenterUnbandPhone unbind = next(uc, UserCenterUnbandPhone.class);
		view(unbind, "tv_unband_get_code").performClick();
		waitFor(() -> server.lastPin(PHONE) != null);
		// The wrong code is whichever of 000000 and 111111 differs from the one sent; it is
		// refused and the phone stays bound.
		type(unbind, "et_unband_code_input", "000000".equals(server.lastPin(PHONE)) ? "111111" : "000000");
		view(unbind, "usercenter_unband_commit").performClick();
		awaitToast("sylavel_your_send_code_error");
		assertEquals(PHONE, server.account(NAME).phone);
	}

	@Test
	public void certificationAndCustodyOpenTheirPagesAndADownloadGoesToAViewer() {
		login();
		UserCenterActivity uc = center();
		view(uc, "iv_certification").performClick();
		UserGiftActivity realname = next(uc, UserGiftActivity.class);
		String url = realname.getIntent().getStringExtra("url");
		// The real-name URL is a fixed prefix plus Base64 of gameId, channelId and the account
		// token joined by commas, so decoding the rest recovers those three values.
		String prefix = "https://sdk.example/userExt/realname?param=";
		assertTrue(url, url.startsWith(prefix));
		String packed = new String(Base64.decode(url.substring(prefix.length()), Base64.DEFAULT), StandardCharsets.UTF_8);
		assertEquals(SDKSettings.gameId + "," + SDKSettings.channelId + "," + server.account(NAME).token, packed);
		ShadowWebView web = shadowOf((WebView) view(realname, "wb_user_info"));
		assertEquals(url, web.getLastLoadedUrl());
		// A download started in the web view is handed to an ACTION_VIEW intent for the same URL.
		web.getDownloadListener().onDownloadStart("http://127.0.0.1/gift.apk", "agent", "", "application/octet-stream", 10);
		Intent viewer = shadowOf(realname).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("http://127.0.0.1/gift.apk", viewer.getDataString());

		view(uc, "iv_custody").performClick();
		UserGiftActivity custody = next(uc, UserGiftActivity.class);
		// The custody page loads a fixed URL rather than one built from the account.
		assertEquals("http://portal.example/parent/?hidetop=1",
				shadowOf((WebView) view(custody, "wb_user_info")).getLastLoadedUrl());
	}

	@Test
	public void titleBackAndCloseFinishPagesAndBackKeyWalksWebHistoryFirst() {
		login();
		UserCenterActivity uc = center();
		view(uc, "iv_modify_pwd").performClick();
		UserCenterModifyPwd page = next(uc, UserCenterModifyPwd.class);
		view(page, "ib_center_back").performClick();
		assertTrue(page.isFinishing());
		// Back on a page finishes only that page, and close on the user center finishes it as
		// well.
		view(uc, "ib_center_close").performClick();
		assertTrue(uc.isFinishing());

		UserCenterActivity msg = open(new Intent(game, UserCenterActivity.class).putExtra("status", "msg"));
		ShadowWebView web = shadowOf((WebView) view(msg, "wb_user_info"));
		// Two history entries give the web view a page to go back to: the first back key is
		// consumed, calls goBack once and keeps the activity, and the next one finishes it.
		web.pushEntryToHistory(web.getLastLoadedUrl());
		web.pushEntryToHistory("http://127.0.0.1/msg/2");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(msg.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(msg.isFinishing());
		msg.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(msg.isFinishing());
	}
}
