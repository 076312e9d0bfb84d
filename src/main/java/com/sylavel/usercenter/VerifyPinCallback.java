/*
 * Handles the reply to a code check. On code 0 it keeps the whole reply as the owner's token and
 * opens SetPwdDialog with the stored phone. Codes -7 and -8 show their own tips, and any other
 * code says the code was wrong.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class VerifyPinCallback extends BaseHttpResponse {
    private PhoneRegisterDialog owner;

    VerifyPinCallback(PhoneRegisterDialog owner, Activity activity, String message) {
        super(activity, message);
        this.owner = owner;
    }

    @Override
    public final void onError(int code, String msg) {
        // Transport errors show the raw message prefixed with "msg=".
        ToastUtil.show(this.owner.context, "msg=" + msg);
    }

    @Override
    public final void onSuccess(int code, String msg) {
        // the response carries the registration token, so only the code is logged
        System.out.println("code=" + code);
        if (code == 0) {
            // The raw reply is kept as the token; SetPwdDialog later extracts its "token" field.
            this.owner.token = msg;
            new SetPwdDialog(this.owner.loginWindow, ResourceUtil.getLayoutId(this.owner.context, "sylavel_phone_regist_set_pwd"), this.owner.phone, this.owner.token);
        } else if (code == -7) {
            ToastUtil.show(this.owner.context, this.owner.context.getString(ResourceUtil.getStringId(this.owner.context, "sylavel_phone_has_band")));
        } else if (code == -8) {
            ToastUtil.show(this.owner.context, this.owner.context.getString(ResourceUtil.getStringId(this.owner.context, "sylavel_account_has_band")));
        } else {
            ToastUtil.show(this.owner.context, this.owner.context.getString(ResourceUtil.getStringId(this.owner.context, "sylavel_input_phone_code_fail")));
        }

    }
}
