package com.sylavel.sdk;

import android.os.Message;

import com.NXBAdvertise.AdvertisePaymentInfo;
import com.sylavel.login.ThridSDKLogin;
import com.sylavel.pay.retry.RetryHandler;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SHLog;
import com.third.base.SdkCallback;

import java.util.HashMap;

/**
 * The SdkCallback that SDKEntry actually uses. It updates entry state and forwards results to the
 * game's callbacks.
 */
final class EntryCallback implements SdkCallback {
    final SDKEntry entry;
    EntryCallback(SDKEntry entry2) {
        entry = entry2;
    }

    @Override
    public final void onInitCallback(boolean paramBoolean, String paramString) {
    	SHLog.i(paramString);
        if (paramBoolean) {
            entry.initialized =  true;

            // This is a reference comparison and works only with the same interned literal. The
            // third-party path runs SDKInit, and this callback is invoked again with its result.
            if(paramString == "thirdStartInit"){
            	// A nonzero count means init was retried from login, so the pending login is
            	// started before the third SDK init.
            	if(entry.initRetryCount > 0){
            		entry.thirdSdk.SDKLogin(entry.activity, entry.sdkCallback,null);
            	}
                entry.thirdSdk.SDKInit(entry.activity,entry.sdkCallback,entry.initCallback);
            }else{
            	 entry.initCallback.onInitSuccess(0,entry.activity.getString(ResourceUtil.getStringId(entry.activity,"sylavel_init_success")));
            }
        } else {
             entry.initCallback.onInitFailed(-100, entry.activity.getString(ResourceUtil.getStringId(entry.activity, "sylavel_init_fail")));
        }
    }

    @Override
    public final void onUserCenterCallback(boolean paramBoolean, String paramString) {
    	SHLog.i(paramString);
        if (paramBoolean && paramString == "openThirdUserCenter") {
            entry.thirdSdk.SDKUserCenter(entry.activity,entry.sdkCallback,null);
        }
    }

    @Override
    public final void onUploadInfoCallback(boolean paramBoolean, String paramString) {
    	SHLog.i(paramString);
        // Only failures are forwarded, and the message is passed as the upload payload.
        if (!paramBoolean)
            entry.thirdSdk.SDKUploadInfo(entry.activity,entry.sdkCallback,paramString);
    }

    @Override
    public final void onPayExtParamCallback(boolean paramBoolean, Object paramObject, String paramString) {
        Message msg=new Message();
        msg.what=1;
        // An unchecked cast: the map must hold String values. It is changed in place with the
        // "url" key.
        HashMap<String, String> parameter=(HashMap<String, String>)paramObject;
        
        parameter.put("url", paramString);

        msg.obj=parameter;
        new RetryHandler().sendMessage(msg);
    }

    @Override
    public final void onResgisterCallback(boolean paramBoolean, String paramString) {
    	entry.ad.registration(entry.activity);
    }

    @Override
    public final void onPayFinishCallback(boolean paramBoolean, String paramString) {
    	SHLog.i(paramString);
    	AdvertisePaymentInfo payInfo =new AdvertisePaymentInfo();
        // payParameter must hold a numeric String under "pay_money", or this throws. For "30.5"
        // the amount is 30.
        payInfo.amount = Double.valueOf((String) entry.payParameter.get("pay_money")).intValue();
        payInfo.contentId = "1";
        
        if (paramBoolean) {
            payInfo.success = true;
            entry.payCallback.onPaySuccess(0, paramString);
        } else {
        	payInfo.success = false;
        	entry.payCallback.onPayFailed(-1, paramString);
        }
        // The ad manager receives the payment result whether it succeeded or failed.
        entry.ad.paymentFinish(entry.activity, payInfo);
    }

    @Override
    public final void onPayInitCallback(boolean paramBoolean, String paramString) {
    	SHLog.i(paramString);
        if (paramBoolean)
            entry.activity.runOnUiThread(new PayWindowRunnable(this));
    }

    @Override
    public final void onLoginCallback(boolean paramBoolean, String paramString) {
    	entry.ad.login(entry.activity);
        ThridSDKLogin.thirdLogin(paramBoolean, paramString, entry.activity, entry.loginCallback);
    }

    @Override
    public final void onLogOutCallback(boolean paramBoolean, String paramString) {
    	SHLog.i(paramString);
        if (paramBoolean) {
            entry.logoutCallback.onLogoutSuccess();
        }else {
            entry.logoutCallback.onLogoutFailed();
        }
    }

    @Override
    public final void onExiGameCallback(boolean paramBoolean, String paramString) {
    	SHLog.i(paramString);
        if (paramBoolean) {
            // This is a reference comparison. An exact "exitGame" literal routes exit to the third
            // SDK, and anything else ends at the game's exit callback.
            if(paramString == "exitGame"){
                entry.thirdSdk.SDKExit(entry.activity, entry.sdkCallback, null);
            }else{
            	entry.exitCallback.onExit(paramBoolean);
            }
        }
    }
}
