package com.sylavel.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at run time for the dangerous permissions the SDK reads with: the phone state (device
 * ids) and the SMS inbox (verification codes). Before API 23 they are granted at install.
 */
public class PermissionUtil {
	private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS };

	/** Requests those of the permissions not yet granted; nothing when all are granted. */
	public static void requestPermission(Activity activity, int requestCode) {
		// checkSelfPermission and requestPermissions exist only from API 23, so older systems
		// return before calling them.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		List<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// Nothing is requested when both are granted, so then no result arrives for requestCode.
		if (!missing.isEmpty()) {
			activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
		}
	}
}
