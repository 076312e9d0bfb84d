/*
 * Reacts to each change on the content it is registered for by asking Utils.getSmsFromPhone for a
 * code. A non-empty code goes to the handler as a Message with what 10000 and the code as obj. The
 * context and handler are static, so the most recently constructed observer's pair serves every
 * instance.
 */
package com.sylavel.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

public final class SmsContentObserver extends ContentObserver {
	private static Context context;
	private static Handler mHandler;

	public SmsContentObserver(Context context, Handler handler) {
		super(handler);
		SmsContentObserver.context = context;
		SmsContentObserver.mHandler = handler;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
	
		String smsCode = Utils.getSmsFromPhone(context);
		if(!smsCode.equals("")){
			Message msg = new Message();
			msg.what = 10000;
			msg.obj = smsCode;
            SmsContentObserver.mHandler.sendMessage(msg);
		}
	}
}
