/*
 * Walks LoginDialog's screens other than login itself against the mock server: phone registration
 * and its code countdown, finding a password by mail or phone, changing the password, binding a
 * mail or phone, and the customer-service and announcement panels. Each test opens the dialog,
 * types into fields and clicks views by resource name. It calls answered() after each click that
 * sends a request, before the result is checked. setActivate values on the server decide which
 * entries the dialog offers, and openUserCenter first stores a saved account in preferences and in
 * the local user table.
 */
package com.sylavel.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.sylavel.SdkTestBase;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.UtilsTest.SmsInbox;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue 4, jobs 4-9: the screens of the login dialog besides login itself. */
public class LoginScreensTest extends SdkTestBase {

	/** The login screen with a saved account "alice" / secret1, opened on the modify-password screen. */
	private LoginDialog openUserCenter(int bswitch) {
		// With 0 the bind-mail entry replies with a not-open toast, and with 1 it opens its
		// screen, as the bind-email tests show.
		server.setActivate("bswitch", bswitch);
		server.createAccount("alice", "secret1");
		LoginDialog d = openLogin();
		prefs().edit().putString("username", "alice").putString("password", "secret1").commit();
		// The insert uses the dialog's context, so the account is stored after openLogin.
		DatabaseHelper.excuteSql(d.context, "insert into user(name,pwd,time) values('alice','secret1',1)");
		click(d, "usercenter_btn");
		assertEquals("alice", field(d, "usercenter_account_edit"));
		return d;
	}

	// ---- job 4 ----

	@Test
	public void phoneRegistrationMakesTheAccountNamedByThePhone() {
		server.setActivate("phone_register", true);
		LoginDialog d = openLogin();
		click(d, "reg_btn");
		type(d, "reg_phone_edit", "1380000000");
		click(d, "get_regist_code");
		// A ten-digit number is refused locally before any code is requested; the eleven-digit one
		// then gets a pin from the server.
		assertEquals(text("sylavel_input_your_number"), toast());
		type(d, "reg_phone_edit", "13800000001");
		click(d, "get_regist_code");
		answered();
		String pin = server.lastPin("13800000001");
		assertNotNull(pin);
		// Once a code is sent, its button stays disabled while counting down.
		assertFalse(view(d, "get_regist_code").isEnabled());
		click(d, "phone_phone_next_btn");
		// Going on without a code is refused with a toast.
		assertEquals("请输入验证码", toast());
		type(d, "reg_code_edit", pin);
		click(d, "phone_phone_next_btn");
		answered();
		assertEquals("13800000001", shown(d, "reg_phone_no"));
		// A five-character password is refused, while secret1, of seven characters, is accepted.
		type(d, "phone_reg_pwd_edit", "12345");
		click(d, "compete_btn");
		assertEquals(text("sylavel_regist_pwd_error"), toast());
		type(d, "phone_reg_pwd_edit", "secret1");
		click(d, "compete_btn");
		answered();
		// The new account is named by the phone, saved as the preference user name and filled into
		// the login screen's user field.
		assertEquals("secret1", server.account("13800000001").pwd);
		assertEquals("13800000001", prefs().getString("username", null));
		assertEquals("13800000001", field(d, "user_edit"));
		// the same phone again
		click(d, "reg_btn");
		type(d, "reg_phone_edit", "13800000001");
		click(d, "get_regist_code");
		answered();
		// A phone that already has an account is refused when the code is requested.
		assertEquals(text("sylavel_phone_have_registered"), toast());
	}

	@Test
	public void phoneCodeButtonCountsDownAndAWrongPinIsRefused() {
		server.setActivate("phone_register", true);
		LoginDialog d = openLogin();
		click(d, "reg_btn");
		type(d, "reg_phone_edit", "13800000002");
		click(d, "get_regist_code");
		answered();
		// idle(30) leaves 29 or 30 seconds on the label, and idle(31) more runs past the end,
		// re-enabling the button with its plain text.
		idle(30);
		assertTrue(shown(d, "get_regist_code").matches(text("sylavel_get_code_time") + "(29|30)s"));
		idle(31);
		assertTrue(view(d, "get_regist_code").isEnabled());
		assertEquals(text("sylavel_get_code"), shown(d, "get_regist_code"));
		// The wrong pin is whichever of 000000 and 111111 differs from the one sent, so it can
		// never match.
		type(d, "reg_code_edit", "000000".equals(server.lastPin("13800000002")) ? "111111" : "000000");
		click(d, "phone_phone_next_btn");
		answered();
		assertEquals(text("sylavel_input_phone_code_fail"), toast());
		// The code field is still present, so a failed check stays on the code screen.
		assertNotNull(view(d, "reg_code_edit"));
	}

	// ---- job 5 ----

	@Test
	public void findPasswordByMailOrPhone() {
		server.createAccount("alice", "secret1").mail = "alice@mail.test";
		server.account("alice").phone = "13800000003";
		LoginDialog d = openLogin();
		click(d, "forget_text");
		type(d, "usercenter_account_edit", "alice");
		type(d, "confirm_pwd_edit", "13800000003");
		// The second field takes a phone or a mail; a matching phone gets the account's current
		// password as the server's last message to it.
		click(d, "usercenter_commit");
		answered();
		assertEquals(text("sylavel_find_pwd_phone"), toast());
		assertEquals(server.account("alice").pwd, server.lastPin("13800000003"));
		// A mail that does not match the account gets sylavel_find_pwd_email_error, and an unknown
		// account gets sylavel_find_pwd_fail.
		type(d, "confirm_pwd_edit", "other@mail.test");
		click(d, "usercenter_commit");
		answered();
		assertEquals(text("sylavel_find_pwd_email_error"), toast());
		type(d, "usercenter_account_edit", "nobody");
		click(d, "usercenter_commit");
		answered();
		assertEquals(text("sylavel_find_pwd_fail"), toast());
		type(d, "usercenter_account_edit", "alice");
		type(d, "confirm_pwd_edit", "alice@mail.test");
		click(d, "usercenter_commit");
		answered();
		assertEquals(text("sylavel_find_pwd_mail"), toast());
		assertEquals(server.account("alice").pwd, server.lastPin("alice@mail.test"));
		assertNotNull(view(d, "enter_btn"));
	}

	// ---- job 6 ----

	@Test
	public void modifyPasswordChecksTheOldOneAndSavesTheNewOne() {
		LoginDialog d = openUserCenter(0);
		type(d, "old_pwd_edit", "secret1");
		// Local checks come first: a five-character new password, then a mismatched confirmation,
		// each refused with a toast and with no user/pwd_change request sent.
		type(d, "new_pwd_edit", "12345");
		type(d, "confirm_pwd_edit", "12345");
		click(d, "usercenter_commit");
		assertEquals(text("sylavel_regist_pwd_error"), toast());
		type(d, "new_pwd_edit", "secret2");
		type(d, "confirm_pwd_edit", "secret3");
		click(d, "usercenter_commit");
		assertEquals(text("sylavel_modify_pwd_confirm_err"), toast());
		settle();
		assertEquals(0, server.count("user/pwd_change"));
		// A wrong old password is refused only by the server.
		type(d, "old_pwd_edit", "wrong1");
		type(d, "confirm_pwd_edit", "secret2");
		click(d, "usercenter_commit");
		answered();
		assertEquals(text("sylavel_input_wrong_pwd"), toast());
		type(d, "old_pwd_edit", "secret1");
		click(d, "usercenter_commit");
		answered();
		assertEquals(text("sylavel_modify_pwd_success"), toast());
		// Success updates the server account, the saved preference, the local user table row and
		// the login screen's password field.
		assertEquals("secret2", server.account("alice").pwd);
		assertEquals("secret2", prefs().getString("password", null));
		assertEquals("alice/secret2/null", rows());
		assertEquals("secret2", field(d, "pwd_edit"));
	}

	// ---- job 7 ----

	@Test
	public void bindEmailIsClosedWhenSwitchedOff() {
		LoginDialog d = openUserCenter(0);
		// With bswitch 0 the click only shows the not-open toast, and the screen stays, its
		// confirm field still present.
		click(d, "band_email");
		assertEquals("该功能暂未开放。", toast());
		assertNotNull(view(d, "confirm_pwd_edit"));
	}

	@Test
	public void bindEmailBindsAndShowsTheTip() {
		LoginDialog d = openUserCenter(1);
		click(d, "band_email");
		// With bswitch 1 the mail screen has no confirm field; old_pwd_edit takes the password and
		// new_pwd_edit the mail address.
		assertNull(view(d, "confirm_pwd_edit"));
		type(d, "old_pwd_edit", "wrong1");
		type(d, "new_pwd_edit", "alice@mail.test");
		click(d, "usercenter_commit");
		answered();
		assertEquals(text("sylavel_band_email_fail_9"), toast());
		type(d, "old_pwd_edit", "secret1");
		click(d, "usercenter_commit");
		answered();
		assertEquals("alice@mail.test", server.account("alice").mail);
		Dialog tip = dialog();
		assertTrue(tip instanceof UserCenterTipDialog && tip.isShowing());
		click(tip, "bind_confirm_btn");
		assertFalse(tip.isShowing());
		// Confirming the tip clears the mail field.
		assertEquals("", field(d, "new_pwd_edit"));
	}

	// ---- job 8 ----

	private void sms(LoginDialog d, long date, String body) {
		// The new row goes into SmsInbox, and a change on the inbox URI wakes the dialog's SMS
		// observer; idling lets it read the message.
		SmsInbox.add(date, body);
		d.getContext().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bindPhoneWithTheCodeFromTheSmsAndStopsWatchingSmsWhenLeft() {
		Robolectric.buildContentProvider(SmsInbox.class).create("sms");
		LoginDialog d = openUserCenter(0);
		click(d, "band_phone");
		// An SMS that arrives before any code was requested leaves the code field empty.
		sms(d, 1, "验证码 123456");
		assertEquals("", field(d, "code_edit"));
		type(d, "old_pwd_edit", "secret1");
		type(d, "new_pwd_edit", "13800000004");
		click(d, "get_code");
		answered();
		assertFalse(view(d, "get_code").isEnabled());
		idle(20);
		// 39 or 40 seconds left after idle(20) means the bind-phone countdown starts at about 60.
		assertTrue(shown(d, "get_code").matches("(39|40)s"));
		String pin = server.lastPin("13800000004");
		// The code is copied from an SMS that contains the pin, and a later SMS with another code
		// does not replace it.
		sms(d, 2, "您的验证码是" + pin + "，请勿泄露");
		assertEquals(pin, field(d, "code_edit"));
		sms(d, 3, "验证码 654321");
		assertEquals(pin, field(d, "code_edit"));
		click(d, "usercenter_commit");
		answered();
		assertEquals(text("sylavel_band_phone_success"), toast());
		assertEquals("13800000004", server.account("alice").phone);
		// Success enables the code button again.
		assertTrue(view(d, "get_code").isEnabled());
		// leaving the screen, showing it again and closing the dialog leave no SMS observer behind
		click(d, "modify_pwd");
		click(d, "band_phone");
		Uri all = Uri.parse("content://sms");
		assertEquals(1, shadowOf(d.getContext().getContentResolver()).getContentObservers(all).size());
		d.onBackPressed();
		assertEquals(0, shadowOf(d.getContext().getContentResolver()).getContentObservers(all).size());
	}

	// ---- job 9 ----

	@Test
	public void customerServiceShowsTheActivateValues() {
		server.setActivate("bswitch", 4);
		server.setActivate("kf_phone", "400-000-0000");
		server.setActivate("kf_qq", "10000");
		server.setActivate("kf_weixin", "sy_kf");
		server.setActivate("kf_time", "9:00-18:00");
		LoginDialog d = openLogin();
		// bswitch 4 hides the announcement marquee and shows the customer-service button; each
		// line is built from a fixed label and the activate value.
		assertEquals(View.GONE, view(d, "mtv_lb").getVisibility());
		click(d, "bt_customer_service");
		assertEquals("客服电话：400-000-0000", shown(d, "tv_kf_phone"));
		assertEquals("客服Q Q：10000", shown(d, "tv_kf_QQ"));
		assertEquals("客服微信：sy_kf", shown(d, "tv_kf_WX"));
		assertEquals("服务时间：9:00-18:00", shown(d, "tv_kf_time"));
		// Before the chat app is installed, the tap only shows a toast; once its package is in the
		// shadow package manager, the same tap starts a chat URI holding the configured number.
		click(d, "tv_kf_QQ");
		assertEquals(text("sylavel_uninstall_qq"), toast());
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		qq.applicationInfo = new android.content.pm.ApplicationInfo();
		qq.applicationInfo.packageName = qq.packageName;
		shadowOf(d.getContext().getPackageManager()).installPackage(qq);
		click(d, "tv_kf_QQ");
		Intent chat = shadowOf(game).getNextStartedActivity();
		assertTrue(chat.getData().toString().startsWith("mqqwpa://im/chat?chat_type=wpa&uin=10000"));
		click(d, "bt_back");
		assertNotNull(view(d, "enter_btn"));
	}

	@Test
	public void announcementMarqueeOpensTheAnnouncement() {
		server.setActivate("lb_title", "公告");
		server.setActivate("lb_content", "今晚维护");
		LoginDialog d = openLogin();
		// With only announcement values set, the customer-service button is hidden and the marquee
		// shows the content.
		assertEquals(View.GONE, view(d, "bt_customer_service").getVisibility());
		assertEquals("今晚维护", shown(d, "mtv_lb"));
		click(d, "mtv_lb");
		assertEquals("公告", shown(d, "tv_lb_title"));
		assertEquals("今晚维护", shown(d, "tv_lb_content"));
		click(d, "bt_back");
		assertNotNull(view(d, "mtv_lb"));
	}
}
