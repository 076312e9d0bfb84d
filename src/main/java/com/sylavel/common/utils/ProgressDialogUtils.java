package com.sylavel.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The SDK's one progress dialog: show replaces the one showing, dismiss closes it. Call both on
 * the UI thread.
 */
@SuppressWarnings("deprecation")
public class ProgressDialogUtils {
	private static ProgressDialog dialog;

	public static void show(Activity activity, String text) {
		// Dismissing first means at most one dialog is ever held, even when the new activity is
		// finishing and nothing is shown.
		dismiss();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		dialog = new ProgressDialog(activity);
		dialog.setMessage(text);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// the window of the dialog's activity is already gone
			}
			// Cleared even after the exception, so a gone activity's dialog is not kept.
			dialog = null;
		}
	}
}
