/*
 * Receives the third-party SDK's results and routes each one to the game callbacks, the advertise
 * manager or a follow-up third-party call, reading shared state from the SDKEntry it is built
 * with. A successful init marks the entry initialized, and a "thirdStartInit" result chains into
 * SDKInit. A successful pay init hands off to PayInitRunnable on the UI thread. Pay-finish and
 * upload results also set SDKSettings.CRACHSTATUS to 3.
 */
package com.sylavel.sdk;

import android.os.Message;

import com.NXBAdvertise.AdvertisePaymentInfo;
import com.sylavel.login.ThridSDKLogin;
import com.sylavel.pay.retry.RetryHandler;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.SHLog;
import com.third.base.SdkCallback;

import java.util.HashMap;

class DefaultSdkCallback
    implements SdkCallback {

    @Override
    public void onInitCallback(boolean success, String desc) {
        SHLog.i(desc);
        if (success) {
            entry.initialized = true;
            // A desc of "thirdStartInit" (checked with ==) means the third-party SDK must now be
            // initialized. Any other successful desc reports success straight to the game.
            if (desc == "thirdStartInit") {
                // initRetryCount is raised only by SDKEntry.login when it retries init, so a
                // positive count means a login was asked for before init finished, and SDKLogin is
                // issued here as well.
                if (entry.initRetryCount > 0) {
                    entry.thirdSdk.SDKLogin(entry.activity, entry.sdkCallback, null);
                }
                entry.thirdSdk.SDKInit(entry.activity, entry.sdkCallback, entry.initCallback);
            } else {
                entry.initCallback.onInitSuccess(0, entry.activity.getString(
                        ResourceUtil.getStringId(entry.activity, "sylavel_init_success")));
            }
        } else {
            // Every init failure reports code -100 with the localized fail text.
            entry.initCallback.onInitFailed(-100, entry.activity.getString(
                    ResourceUtil.getStringId(entry.activity, "sylavel_init_fail")));
        }
    }

    @Override
    public void onUserCenterCallback(boolean success, String desc) {
        SHLog.i(desc);
        // Only a successful "openThirdUserCenter" desc opens the third-party user center; other
        // results are only logged.
        if (success && desc == "openThirdUserCenter") {
            entry.thirdSdk.SDKUserCenter(entry.activity, entry.sdkCallback, null);
        }
    }

    @Override
    public void onUploadInfoCallback(boolean success, String desc) {
    	SDKSettings.CRACHSTATUS = 3;
        SHLog.i(desc);
        // On failure, SDKUploadInfo is called with desc as its argument; nothing more happens on
        // success.
        if (!success) {
            entry.thirdSdk.SDKUploadInfo(entry.activity, entry.sdkCallback, desc);
        }
    }

    @Override
    public void onPayExtParamCallback(boolean success, Object map, String url) {
        Message msg=new Message();
        msg.what=1;
        // map must be a HashMap<String,String> or the cast throws. The url is added to it, and the
        // map goes to a new RetryHandler as message 1.
        HashMap<String, String> parameter=(HashMap<String, String>)map;
        parameter.put("url", url);
        msg.obj=parameter;
        (new RetryHandler()).sendMessage(msg);
    }

    @Override
    public void onResgisterCallback(boolean success, String desc) {
        // Registration is reported to the advertise manager whatever success is.
        entry.ad.registration(entry.activity);
    }

    @Override
    public void onPayFinishCallback(boolean success, String desc) {
    	SDKSettings.CRACHSTATUS = 3;
        SHLog.i(desc);
        AdvertisePaymentInfo payInfo =new AdvertisePaymentInfo();
        // Requires payParameter to have been set by SDKEntry.pay, with pay_money as a numeric
        // String. The value is truncated, so "12.99" gives 12.
        payInfo.amount = Double.valueOf((String) entry.payParameter.get("pay_money")).intValue();
        payInfo.contentId = "1";
        if (success) {
            payInfo.success = true;
            entry.payCallback.onPaySuccess(0, desc);
        } else {
            payInfo.success = false;
            entry.payCallback.onPayFailed(-1, desc);
        }
        // The advertise manager hears the result after the game's pay callback on both paths.
        entry.ad.paymentFinish(entry.activity, payInfo);
    }

    @Override
    public void onPayInitCallback(boolean success, String desc) {
        SHLog.i(desc);
        if (success) {
            // The pay step starts an activity or the third-party pay, so it runs on the UI thread;
            // a failed pay init is only logged.
            entry.activity.runOnUiThread(new PayInitRunnable(this));
        }
    }

    @Override
    public void onLoginCallback(boolean success, String desc) {
    	// Login is reported to the advertise manager before ThridSDKLogin handles the result,
    	// whatever success is.
    	entry.ad.login(entry.activity);
        ThridSDKLogin.thirdLogin(success, desc, entry.activity, entry.loginCallback);
		}

    @Override
    public void onLogOutCallback(boolean success, String desc) {
        SHLog.i(desc);
        if (success) {
            entry.logoutCallback.onLogoutSuccess();
        } else {
            entry.logoutCallback.onLogoutFailed();
        }
    }

    @Override
    public void onExiGameCallback(boolean success, String desc) {
        SHLog.i(desc);
        if (success) {
            // A successful "exitGame" desc asks the third-party SDK to exit. Other successes tell
            // the game to exit, and a failure does nothing.
            if (desc == "exitGame") {
                entry.thirdSdk.SDKExit(entry.activity, entry.sdkCallback, null);
            } else {
                entry.exitCallback.onExit(success);
            }          
        }
    }
    
    /**
     * Source of the activity, callbacks and SDK handles that the handlers read.
     */
    final SDKEntry entry;

    DefaultSdkCallback(SDKEntry entry) {
        this.entry = entry;
    }
}
