/*
 * This is the callback type SDKEntry.sdkCallback holds and passes to the third-party SDK and to
 * the init, upload, user-center and exit helpers. It turns each result into a call on the game
 * callbacks, the advertise manager or a follow-up third-party step, reading state from the owning
 * SDKEntry. Unlike DefaultSdkCallback, it leaves SDKSettings.CRACHSTATUS untouched. It hands a
 * successful pay init to PayWindowRunnable on the UI thread.
 */
package com.sylavel.sdk;

import android.os.Message;

import com.NXBAdvertise.AdvertisePaymentInfo;
import com.sylavel.login.ThridSDKLogin;
import com.sylavel.pay.retry.RetryHandler;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SHLog;
import com.third.base.SdkCallback;

import java.util.HashMap;

final class EntryCallback implements SdkCallback {
    final SDKEntry entry;
    EntryCallback(SDKEntry entry) {
        this.entry = entry;
    }

    @Override
    public final void onInitCallback(boolean success, String desc) {
    	SHLog.i(desc);
        if (success) {
            entry.initialized =  true;

            // "thirdStartInit" (compared with ==) chains into the third-party SDKInit, and any
            // other successful desc reports init success to the game.
            if(desc == "thirdStartInit"){
            	// A positive count can only come from SDKEntry.login retrying init, so the pending
            	// third-party login is issued before SDKInit.
            	if(entry.initRetryCount > 0){
            		entry.thirdSdk.SDKLogin(entry.activity, entry.sdkCallback,null);
            	}
                entry.thirdSdk.SDKInit(entry.activity,entry.sdkCallback,entry.initCallback);
            }else{
            	 entry.initCallback.onInitSuccess(0,entry.activity.getString(ResourceUtil.getStringId(entry.activity,"sylavel_init_success")));
            }
        } else {
             // Failures always report code -100 with the localized init-failed text.
             entry.initCallback.onInitFailed(-100, entry.activity.getString(ResourceUtil.getStringId(entry.activity, "sylavel_init_fail")));
        }
    }

    @Override
    public final void onUserCenterCallback(boolean success, String desc) {
    	SHLog.i(desc);
        // The user center opens only for a successful "openThirdUserCenter" result.
        if (success && desc == "openThirdUserCenter") {
            entry.thirdSdk.SDKUserCenter(entry.activity,entry.sdkCallback,null);
        }
    }

    @Override
    public final void onUploadInfoCallback(boolean success, String desc) {
    	SHLog.i(desc);
        // Only a failed upload leads to another SDKUploadInfo call, with desc passed along.
        if (!success)
            entry.thirdSdk.SDKUploadInfo(entry.activity,entry.sdkCallback,desc);
    }

    @Override
    public final void onPayExtParamCallback(boolean success, Object map, String url) {
        Message msg=new Message();
        msg.what=1;
        // The cast requires a HashMap<String,String>. The url joins the parameters before they go
        // to RetryHandler as message 1.
        HashMap<String, String> parameter=(HashMap<String, String>)map;
        
        parameter.put("url", url);

        msg.obj=parameter;
        new RetryHandler().sendMessage(msg);
    }

    @Override
    public final void onResgisterCallback(boolean success, String desc) {
    	entry.ad.registration(entry.activity);
    }

    @Override
    public final void onPayFinishCallback(boolean success, String desc) {
    	SHLog.i(desc);
    	AdvertisePaymentInfo payInfo =new AdvertisePaymentInfo();
        // payParameter comes from SDKEntry.pay, and pay_money must parse as a double; for example
        // "9.99" becomes 9.
        payInfo.amount = Double.valueOf((String) entry.payParameter.get("pay_money")).intValue();
        payInfo.contentId = "1";
        
        if (success) {
            payInfo.success = true;
            entry.payCallback.onPaySuccess(0, desc);
        } else {
        	payInfo.success = false;
        	entry.payCallback.onPayFailed(-1, desc);
        }
        // The advertise report follows the game's pay callback on success and on failure.
        entry.ad.paymentFinish(entry.activity, payInfo);
    }

    @Override
    public final void onPayInitCallback(boolean success, String desc) {
    	SHLog.i(desc);
        // The pay window must be started on the UI thread; a failed pay init is only logged.
        if (success)
            entry.activity.runOnUiThread(new PayWindowRunnable(this));
    }

    @Override
    public final void onLoginCallback(boolean success, String desc) {
    	entry.ad.login(entry.activity);
        ThridSDKLogin.thirdLogin(success, desc, entry.activity, entry.loginCallback);
    }

    @Override
    public final void onLogOutCallback(boolean success, String desc) {
    	SHLog.i(desc);
        if (success) {
            entry.logoutCallback.onLogoutSuccess();
        }else {
            entry.logoutCallback.onLogoutFailed();
        }
    }

    @Override
    public final void onExiGameCallback(boolean success, String desc) {
    	SHLog.i(desc);
        if (success) {
            // "exitGame" triggers the third-party exit. Other successful results call
            // exitCallback.onExit(true), and failures do nothing.
            if(desc == "exitGame"){
                entry.thirdSdk.SDKExit(entry.activity, entry.sdkCallback, null);
            }else{
            	entry.exitCallback.onExit(success);
            }
        }
    }
}
