/*
 * Shows msg in a long-duration toast for the given context.
 */
package com.sylavel.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context ctx, String msg){
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}
}
