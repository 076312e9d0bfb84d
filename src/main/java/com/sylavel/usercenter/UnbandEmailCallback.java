/*
 * Handles the reply to the email unbinding request. Code 0 shows the email-sent tip and returns to
 * the user center; other codes show nothing.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

class UnbandEmailCallback extends ShHttpResponse {
    final UserCenterUnbandEmail owner;

    UnbandEmailCallback(UserCenterUnbandEmail owner, Activity activity, String dialogContent) {
        super(activity, dialogContent);
        this.owner=owner;
    }

    @Override
    public void onSuccess(int code, String msg) {
        if(code==0){
            ToastUtil.show(owner, owner.getString(ResourceUtil.getStringId(owner, "sylavel_send_email_tip")));
            Bundle bundle=new Bundle();
            bundle.putString("status", "usercenter");
            Utils.startActivity(owner, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return;
        }

    }

    @Override
    public void onError(int code, String msg) {
        // Uses owner.act, which onCreate sets to the same activity as owner, to show the timeout
        // tip for any transport error.
        ToastUtil.show(owner.act,owner.act.getString(ResourceUtil.getStringId(owner.act, "sylavel_request_time_out_tip")));
    }
}
