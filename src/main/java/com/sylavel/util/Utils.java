package com.sylavel.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for settings, device facts, text encoding, preferences and activity starts.
 * A device query the host refuses gives "" rather than an exception.
 */
public class Utils {

	/** A run of 4 to 6 digits that is not part of a longer number. */
	private static final Pattern SMS_CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	/**
	 * Manifest meta-data of the application as text; numbers (which the manifest stores as
	 * numbers) are turned into their text. "" when the key is missing.
	 */
	@SuppressWarnings("deprecation")
	public static String GetApplicationMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// get rather than getString, because getString gives null for a value the manifest
				// stored as a number.
				Object value = info.metaData.get(key);
				if (value != null) {
					return String.valueOf(value);
				}
			}
		} catch (Exception e) {
			// Any failure here gives "", the same as a missing key.
			SHLog.w(e);
		}
		return "";
	}

	/**
	 * The value of the first KEY=VALUE line of an asset file whose key is the given one, trimmed.
	 * "" when the file or the key is missing.
	 */
	public static String getParamCnfValuebyKey(Context context, String fileName, String key) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int index = line.indexOf('=');
				// index > 0 skips lines without '=' and lines with an empty key. The first match
				// wins, so a repeated key keeps its first value. Example: "  game_id = 42 " gives
				// "42" for game_id.
				if (index > 0 && line.substring(0, index).trim().equals(key)) {
					return line.substring(index + 1).trim();
				}
			}
		} catch (Exception e) {
			SHLog.w(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					SHLog.w(e);
				}
			}
		}
		return "";
	}

	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A refused permission throws, and the catch turns that into "", the same as a null
			// answer.
			return nonNull(tm.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return nonNull(tm.getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIccid(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return nonNull(tm.getSimSerialNumber());
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public static String getLocalMacAddress(Context context) {
		try {
			// Taken from the application context, so the service is not tied to an activity.
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return nonNull(wm.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceVersion() {
		return nonNull(Build.VERSION.RELEASE);
	}

	public static String getDeviceModel() {
		return nonNull(Build.MODEL);
	}

	public static String getVersionName(Context context) {
		try {
			return nonNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	/** True for null or blank text. */
	public static boolean getTextIsNull(String text) {
		// Text of only whitespace counts as null.
		return text == null || text.trim().length() == 0;
	}

	/** True for null or blank text. */
	public static boolean judgeStrNull(String text) {
		return getTextIsNull(text);
	}

	/** MD5 of the UTF-8 bytes, as 32 lower-case hex digits. */
	public static String getMD5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// null is hashed as "".
			byte[] digest = md.digest(nonNull(text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff gives 0..255 and %02x pads to two digits, so 0x0a prints "0a" and the
				// 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are required on every Java platform, so this is not reached in
			// practice. It is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** Base64 (no line breaks) of the UTF-8 bytes. */
	public static String getBase64(String text) {
		try {
			return Base64.encodeToString(nonNull(text).getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** URL-encodes as UTF-8; null gives "". */
	public static String toURLEncoded(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A string of the named preferences file; "" when not set. */
	public static String getSharedPreferences(String fileName, String key, Context context) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
	}

	/** A string of the named preferences file; "" when not set. */
	public static String getSharedPreferences(Context context, String fileName, String key) {
		return getSharedPreferences(fileName, key, context);
	}

	public static void setSharedPreferences(String fileName, String key, String value, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes before it returns. Its boolean result is not checked.
		editor.commit();
	}

	/**
	 * Starts the activity with the bundle as extras (bundle may be null). From a context that is
	 * not an activity the start happens in a new task.
	 */
	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		startActivity(context, cls, bundle, 0);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle, int flags) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// addFlags ORs the flags in, so flags 0 leaves the intent unchanged.
		intent.addFlags(flags);
		// Android refuses a start from a non-activity context unless FLAG_ACTIVITY_NEW_TASK is
		// set.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Bundle bundle, Class<?> cls, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * True when an activity of the given class is on top of the app's running task (or, from
	 * API 23, of one of the app's tasks).
	 */
	@SuppressWarnings("deprecation")
	public static boolean isForeground(Context context, String className) {
		if (context == null || getTextIsNull(className)) {
			return false;
		}
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// From API 21 this lists only the caller's own tasks, so only this app's top activity
			// is seen.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && tasks.size() > 0 && isClass(tasks.get(0).topActivity, className)) {
				return true;
			}
			// TaskInfo.topActivity exists only from API 23.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				List<ActivityManager.AppTask> appTasks = am.getAppTasks();
				if (appTasks != null) {
					for (ActivityManager.AppTask task : appTasks) {
						if (isClass(task.getTaskInfo().topActivity, className)) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			SHLog.w(e);
		}
		return false;
	}

	private static boolean isClass(ComponentName component, String className) {
		// topActivity may be null for a task with no activity.
		return component != null && className.equals(component.getClassName());
	}

	/** True when the package is installed. */
	public static boolean checkApkExist(Context context, String packageName) {
		if (getTextIsNull(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Unregisters the observer when the view leaves the window: its screen is replaced or its
	 * dialog closes.
	 */
	public static void unregisterWhenDetached(View view, final Context context, final ContentObserver observer) {
		// The listener stays on the view. Attaching the view again does not register the observer
		// again.
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			public void onViewAttachedToWindow(View v) {}
			public void onViewDetachedFromWindow(View v) {
				context.getContentResolver().unregisterContentObserver(observer);
			}
		});
	}

	/**
	 * The code (a run of 4 to 6 digits) of the newest SMS in the inbox; "" when there is none or
	 * the inbox cannot be read.
	 */
	public static String getSmsFromPhone(Context context) {
		Cursor cursor = null;
		try {
			// "date desc" with moveToFirst reads only the newest message. Without SMS read
			// permission the query throws and "" is returned.
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(0);
				if (body != null) {
					Matcher matcher = SMS_CODE.matcher(body);
					// The first qualifying run wins. "code 1234, valid 10 min" gives "1234";
					// "12345678" gives nothing.
					if (matcher.find()) {
						return matcher.group();
					}
				}
			}
		} catch (Exception e) {
			SHLog.w(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	private static String nonNull(String text) {
		return text == null ? "" : text;
	}
}
