/*
 * Runs on the UI thread after a successful pay init and picks the pay path from
 * SDKSettings.isThirdPayment. The built-in path opens PayNinswWithWebViewWindow with the caller's
 * bundle. The third-party path passes the pay parameters to SDKPay.
 */
package com.sylavel.sdk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.sylavel.pay.PayNinswWithWebViewWindow;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.Utils;

class PayInitRunnable implements Runnable {
    final DefaultSdkCallback callback;

    PayInitRunnable(DefaultSdkCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        if(!SDKSettings.isThirdPayment)
        {
            // Without a "bundle" entry in payParameter, the built-in path does nothing.
            Bundle bundle = (Bundle)callback.entry.payParameter.get("bundle");
            int orientation = callback.entry.activity.getRequestedOrientation();
            if(bundle != null)
            {
                // Only the four portrait constants give "portrait"; every other value, including
                // unspecified or sensor, gives "landscape".
                if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
                    bundle.putString("orientation", "portrait");
                else
                    bundle.putString("orientation", "landscape");
                String foreAct = PayNinswWithWebViewWindow.class.getName();
                // The window is not started again while it is in the foreground. Request code 1 is
                // the one SDKEntry.handleResult treats as a pay result.
                if(!Utils.isForeground(callback.entry.activity, foreAct))
                    Utils.startActivityForResult(callback.entry.activity, bundle, com.sylavel.pay.PayNinswWithWebViewWindow.class, 1);
            }
        } else
        {
            // The login and payment mode flags are added to the entry's own map, so they reach
            // SDKPay together with the caller's parameters.
            callback.entry.payParameter.put("tl", Boolean.valueOf(SDKSettings.isThirdLogin));
            callback.entry.payParameter.put("tp", Boolean.valueOf(SDKSettings.isThirdPayment));
            callback.entry.thirdSdk.SDKPay(callback.entry.activity, callback.entry.payParameter, callback.entry.sdkCallback);
        }
    }
}
