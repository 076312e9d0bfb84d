/*
 * Logs under one fixed tag only while SDKSettings.isDebug is true; otherwise every method does
 * nothing. Messages are prefixed with the calling class and method, found from the current stack
 * trace.
 */
package com.sylavel.util;

import android.util.Log;

public class SHLog {
	protected static final String TAG = "SHLog";

	private SHLog(){
		
	}
	public static void d(String msg) {
		if(SDKSettings.isDebug)
		Log.d(TAG, buildMessage(msg));
	}

	public static void d(String msg, Throwable tr) {
		if(SDKSettings.isDebug)
		Log.d(TAG, buildMessage(msg), tr);
	}

	public static void v(String msg) {
		if(SDKSettings.isDebug)
		Log.v(TAG, buildMessage(msg));
	}
	public static void v(String msg, Throwable tr) {
		if(SDKSettings.isDebug)
		Log.v(TAG, buildMessage(msg), tr);
	}
	public static void w(String msg) {
		if(SDKSettings.isDebug)
		Log.w(TAG, buildMessage(msg));
	}
	
	public static void w(Throwable tr) {
		if(SDKSettings.isDebug)
		Log.w(TAG, tr);
	}

	public static void w(String msg, Throwable e) {
		if(SDKSettings.isDebug)
		Log.w(TAG, buildMessage(msg), e);
	}

	public static void i(String msg) {
		if(SDKSettings.isDebug)
		Log.i(TAG, buildMessage(msg));
	}

	public static void i(String msg, Throwable tr) {
		if(SDKSettings.isDebug)
		Log.i(TAG, buildMessage(msg),tr);
	}

	public static void e(String msg) {
		if(SDKSettings.isDebug)
		Log.e(TAG, buildMessage(msg));
	}

	public static void e(String msg, Throwable tr) {
		if(SDKSettings.isDebug)
		Log.e(TAG, buildMessage(msg),tr);
	}

	protected static String buildMessage(String msg) {
        // Index 2 skips buildMessage itself and the SHLog method that called it, landing on that
        // method's caller, giving e.g. "com.x.Foo.bar(): msg". Calling buildMessage directly from
        // anywhere else shifts which frame is reported.
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
        return caller.getClassName() + "." + caller.getMethodName() + "(): " + msg;
	}

}
