/*
 * Handles the reply to the request for a binding verification code. On success it stores the
 * returned token on the page, arms SMS autofill and starts the resend countdown. Each known
 * failure code maps to its own toast.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class BandPhoneCodeCallback extends ShHttpResponse {
    final UserCenterBandPhone phone;
    BandPhoneCodeCallback(UserCenterBandPhone phone, Activity activity, String dialogContent){
        super(activity, dialogContent);
        this.phone=phone;
    }

    @Override
    public void onSuccess(int code,String msg) {
        // the response carries the token, so only the code is logged
        System.out.println("code="+code);
        if(code==0)
        {
            try {
                // The msg body is parsed as JSON only on code 0, and its token string is copied
                // onto the page.
                JSONObject jsonobj=new JSONObject(msg);
                phone.token = jsonobj.getString("token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached even if parsing throws. In that case token keeps its previous value, while
            // autofill and the countdown still start.
            phone.isCanSendMsn=true;
            phone.getCodeSuccess();

            return;
        }else if(code==-1)
        {
            ToastUtil.show(phone.context, phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_get_phone_code_fail")));
        }
        else if(code==-7){
            ToastUtil.show(phone.context, phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_band_phone_hasband")));
        }else if(code==-8){
            ToastUtil.show(phone.context, phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_band_account_hasband")));
        }else if(code==-9){
            ToastUtil.show(phone.context, phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_band_pwd_error")));
        }
    }

    @Override
    public void onError(int code,String e) {
        ToastUtil.show(phone.context, phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_request_time_out_tip")));
    }
}
