package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

class UnbandEmailCallback extends ShHttpResponse {
    final UserCenterUnbandEmail activity6;

    UnbandEmailCallback(UserCenterUnbandEmail activity6, Activity activity, String dialogContent) {
        super(activity, dialogContent);
        this.activity6=activity6;
    }

    @Override
    public void onSuccess(int code, String msg) {
        if(code==0){
            ToastUtil.show(activity6, activity6.getString(ResourceUtil.getStringId(activity6, "sylavel_send_email_tip")));
            Bundle bundle=new Bundle();
            bundle.putString("status", "usercenter");
            Utils.startActivity(activity6, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return;
        }

    }

    @Override
    public void onError(int code, String msg) {
        ToastUtil.show(activity6.act,activity6.act.getString(ResourceUtil.getStringId(activity6.act, "sylavel_request_time_out_tip")));
    }
}
