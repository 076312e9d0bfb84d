package com.sylavel.usercenter;

import android.os.Handler;
import android.os.Message;

final class PhoneCodeHandler extends Handler{

	private UserCenterBandPhone phone;

	PhoneCodeHandler(UserCenterBandPhone phone) {
		this.phone=phone;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10000:
			if (this.phone.isCanSendMsn) {
				String msg2 = msg.obj.toString();
				this.phone.etCodeInput.setText(msg2);
				this.phone.isCanSendMsn = false;
			}
			break;
		default:
			break;
		}
	}

}
