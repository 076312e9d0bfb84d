/*
 * Works like SmsContentObserver: on each change it reads a code through Utils.getSmsFromPhone and
 * sends any non-empty one to the handler with what 10000. Its context and handler are static too,
 * so each new observer replaces them for all instances.
 */
package com.sylavel.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

public class SmsObserver extends ContentObserver {
	private static Context context;
	private static Handler mHandler;

	public SmsObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
	
		String smsCode = Utils.getSmsFromPhone(context);
		if(!smsCode.equals("")){
			Message msg = new Message();
			msg.what = 10000;
			msg.obj = smsCode;
			mHandler.sendMessage(msg);
		}
	}
}
