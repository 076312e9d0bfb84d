/*
 * Fills the binding page's code field from messages with what 10000 posted to its handler.
 */
package com.sylavel.usercenter;

import android.os.Handler;
import android.os.Message;

class PhoneCodeHandler extends Handler {
    final UserCenterBandPhone phone;
    PhoneCodeHandler(UserCenterBandPhone phone){
        this.phone=phone;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000:
                // The flag is set by a successful code request and cleared here, so only the first
                // message after each request fills the field.
                if(phone.isCanSendMsn){
                    String smsCode=msg.obj.toString();
                    phone.etCodeInput.setText(smsCode);
                    phone.isCanSendMsn=false;
                }
                break;
            default:
                break;
        }
    }
}
