/*
 * Receives a payment outcome; YsdkPayment delivers failures with a null PayRet.
 */
package third.sdk.ysdk.payment;

import com.tencent.ysdk.module.pay.PayRet;

public interface YsdkPaymentCallback {
    void onPaymentCallback(boolean success, PayRet payRet);
}
