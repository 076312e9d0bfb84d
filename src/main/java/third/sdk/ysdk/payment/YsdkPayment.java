/*
 * Starts a YSDK recharge from a parameter map and reports the outcome to the caller's callback.
 * payment reads the map values, converts the amount and passes them to YSDKApi.recharge. The
 * recharge listener then calls back on success or failure.
 */
package third.sdk.ysdk.payment;

import android.app.Activity;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.HashMap;

/**
 * YSDK支付
 */
public class YsdkPayment extends YsdkBasePayment {

    public static void getInstance(){}

    public YsdkPayment(){

    }

    @Override
    public void payment(Activity context, HashMap<String, Object> payInfo, final YsdkPaymentCallback callback) {
        this.callback = callback;
        String zoneId = (String) payInfo.get("zoneId");
        // The int and boolean casts unbox, so a missing key or a value of another type throws
        // before recharge is called.
        int amount = (int) payInfo.get("amount");
        String ysdkExt = (String) payInfo.get("orderno");
        boolean isCanChange = (boolean) payInfo.get("isCanChange");
        byte[] appResData = (byte[]) payInfo.get("appResData");
        int radio = (int) payInfo.get("radio");
        //金额转换
        amount = (amount / 100) * radio;
        // amount was converted by integer division first, which drops the remainder: 650 with
        // radio 10 gives (650 / 100) * 10 = 60, sent as "60".
        YSDKApi.recharge(zoneId, amount + "", isCanChange, appResData, ysdkExt, new PayListener() {
            @Override
            public void OnPayNotify(PayRet payRet) {
                // When ret is nonzero the callback is not called at all, and payState 1 also
                // produces no callback.
                if (payRet.ret == 0) {
                    switch (payRet.payState) {
                        case 0:
                            //已成功支付/赠送
                            callback.onPaymentCallback(true,payRet);
                            break;
                        case 1:
                            break;
                        default:
                            callback.onPaymentCallback(false,null);
                            //支付失败
                            break;
                    }
                }
            }
        });
    }
}
