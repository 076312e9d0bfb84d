package third.sdk.ysdk.payment;

import android.app.Activity;

import java.util.HashMap;

/**
 * Base of the payment types; the callback is kept for the result.
 */
public abstract class YsdkBasePayment {
    protected YsdkPaymentCallback callback;

    /**
     * 支付
     *
     * @param context 当前Activity
     * @param payInfo 支付参数
     * @param callback 支付的回调函数
     */
    public abstract void payment(Activity context, HashMap<String, Object> payInfo, YsdkPaymentCallback callback) ;
}
