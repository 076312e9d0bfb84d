/*
 * Tests three helpers: the RSAUtils parameter builders, reading one key from the param.cnf asset,
 * and pulling a verification code out of the SMS inbox. SmsInbox is a content provider registered
 * under the "sms" authority. It serves rows that the test adds through a static list, which
 * onCreate clears.
 */
package com.sylavel.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.sylavel.SdkTestBase;
import com.sylavel.readAssets.AssetsTest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UtilsTest extends SdkTestBase {

	@Test
	public void rsaUtilsEncodesEachFieldInOrderAndSignsTheJoinedText() throws Exception {
		// Expected text: each field URL-encoded in array order and followed by a comma, the null
		// of the third array giving an empty field. With the flag true, a comma and the MD5 of
		// that text plus the key follow.
		String joined = "g%2C1,%E5%8B%87+%E8%80%85,a%26b%3D,";
		// %032x pads the hex to 32 digits, since BigInteger drops leading zeros.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
				.digest((joined + "YOUR_SIGN_KEY").getBytes(StandardCharsets.UTF_8))));
		assertEquals(joined + "," + md5, RSAUtils.getRegisterAndLoginParams(new String[] { "g,1" },
				new String[] { "勇 者", "a&b=" }, new String[] { null }, true));
		// A null array adds no field, and false leaves off both the encoding seen above and the
		// signature.
		assertEquals("n,p", RSAUtils.getRegisterAndLoginParams(null, new String[] { "n", "p" }, null, false));
		assertEquals("13800138000,pw,1001,1,tok",
				RSAUtils.getPhoneRegistParams(new String[] { "13800138000", "pw" }, new String[] { "1001", "1" }, "tok", false));
		assertEquals("t%2Bk", RSAUtils.getDecodeParams(new String[] { "t+k" }));
	}

	@Test
	public void paramCnfGivesTheFirstValueOfTheKeyAndReachesEveryRequest() {
		Context c = RuntimeEnvironment.getApplication();
		// Before the asset is shipped, a missing file gives "" rather than an exception.
		assertEquals("", Utils.getParamCnfValuebyKey(c, "param.cnf", "PACKAGE_CODE"));
		// The lines test, in turn: a comment, a longer key that must not match, an empty key, a
		// padded key and value, a value containing "=", and a repeated key.
		AssetsTest.ship("param.cnf", ("# 渠道配置\nPACKAGE_CODEX=wrong\n=none\n PACKAGE_CODE = pk 9 \n"
				+ "URL=http://a/b?c=d\nPACKAGE_CODE=second\n").getBytes(StandardCharsets.UTF_8));
		// Key and value are trimmed but the inner space stays, and the first PACKAGE_CODE wins
		// over "second".
		assertEquals("pk 9", Utils.getParamCnfValuebyKey(c, "param.cnf", "PACKAGE_CODE"));
		assertEquals("http://a/b?c=d", Utils.getParamCnfValuebyKey(c, "param.cnf", "URL"));
		assertEquals("", Utils.getParamCnfValuebyKey(c, "param.cnf", "CHANNEL"));
		try {
			startGame();
			assertEquals("pk 9", server.lastParams("index/activate").get("package_code"));
		} finally {
			// package_code is static, so it is cleared here to keep this asset's value out of
			// later tests.
			SDKSettings.package_code = null;
		}
	}

	@Test
	public void smsCodeIsTheDigitRunOfTheNewestInboxMessage() {
		Context c = RuntimeEnvironment.getApplication();
		// With no provider registered, the lookup gives "".
		assertEquals("", Utils.getSmsFromPhone(c));
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		// Dates 1, 3, 2 are added out of order. The newest, date 3, holds both an 11-digit phone
		// number and 482913, and only the six-digit run is returned.
		SmsInbox.add(1, "【游戏】验证码 111111");
		SmsInbox.add(3, "客服13800138000：您的验证码为482913，5分钟内有效");
		SmsInbox.add(2, "验证码 222222");
		assertEquals("482913", Utils.getSmsFromPhone(c));
		SmsInbox.add(4, "欢迎回来");
		// A newest message without a code gives "" even though older messages hold one.
		assertEquals("", Utils.getSmsFromPhone(c));
	}

	/** The phone's SMS inbox (LoginScreensTest uses it too): rows of (date, body), newest first for "date desc". */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Static, so add() can fill it after setupContentProvider has created the provider; rows
		 * added before that are wiped by onCreate.
		 */
		private static final List<Object[]> rows = new ArrayList<Object[]>();

		public static void add(long date, String body) {
			rows.add(new Object[] { date, body });
		}

		@Override
		public boolean onCreate() {
			rows.clear();
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			List<Object[]> l = new ArrayList<Object[]>(rows);
			// Sorts a copy newest first only for the "date desc" order; any other sort keeps
			// insertion order.
			if ("date desc".equals(sort)) l.sort((x, y) -> Long.compare((Long) y[0], (Long) x[0]));
			MatrixCursor cursor = new MatrixCursor(new String[] { "body" });
			// Only the /inbox path yields rows; any other path gets an empty cursor with just the
			// body column.
			if (uri.getPath().equals("/inbox")) for (Object[] r : l) cursor.addRow(new Object[] { r[1] });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Read-only: insert, delete and update change nothing.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
