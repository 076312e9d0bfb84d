/*
 * Fills in the bind-phone dialog's code field from a message whose obj holds the code text.
 */
package com.sylavel.usercenter;

import android.os.Handler;
import android.os.Message;

/**
 * 绑定手机（登录框用户中心）收到短信时，把验证码填进验证码输入框
 */
class SmsCodeHandler extends Handler {
    final BandPhoneDialog dialog;
    SmsCodeHandler(BandPhoneDialog dialog){
        this.dialog=dialog;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000:
                // isCanSendMsn is cleared after the first code, so later messages are ignored
                // until the dialog sets it again; other what values do nothing.
                if(dialog.isCanSendMsn){
                    String smsCode=msg.obj.toString();
                    dialog.codeEdit.setText(smsCode);
                    dialog.isCanSendMsn=false;
                }
                break;
            default:
                break;
        }
    }
}
