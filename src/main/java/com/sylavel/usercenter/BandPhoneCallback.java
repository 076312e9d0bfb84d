/*
 * Handles the server reply to the phone-binding verification request sent by UserCenterBandPhone's
 * commit button. It reports the outcome through toasts and returns to the user center on success.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

class BandPhoneCallback extends ShHttpResponse {
    /**
     * The binding page whose context is used for every toast and for navigation.
     */
    final UserCenterBandPhone phone;
    BandPhoneCallback(UserCenterBandPhone phone, Activity activity, String dialogContent){
        super(activity, dialogContent);
        this.phone=phone;
    }
    @Override
    public void onSuccess(int code,String msg) {

        System.out.println("code="+code+",msg="+msg);
        // Code 0 confirms the binding and reopens UserCenterActivity with status usercenter and
        // the clear-top flag. Code -1 shows the failure text. Any other code gives no feedback.
        if(code==0)
        {
            ToastUtil.show(phone.context, phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_band_phone_success")));
            Bundle data=new Bundle();
            data.putString("status", "usercenter");
            Utils.startActivity(phone.context, UserCenterActivity.class, data,Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else if(code==-1)
        {
            ToastUtil.show(phone.context, phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_band_phone_fail")));
        }
    }


    @Override
    public void onError(int code,String e) {
        // Every transport error shows the timeout tip, whatever its code.
        ToastUtil.show(phone.context, phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_request_time_out_tip")));
    }

}
