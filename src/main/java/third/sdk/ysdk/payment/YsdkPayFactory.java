/*
 * Returns the single cached YsdkPayment for YSDKPAYMENT, creating it by class name on the first
 * call, and null for any other type.
 */
package third.sdk.ysdk.payment;

import third.sdk.ysdk.contants.YsdkPaymentType;
import third.sdk.ysdk.util.YsdkInstanceCreator;

public class YsdkPayFactory {
    private static YsdkPayment ysdkPay = null;
    public static YsdkBasePayment createYsdkPayment(int paymentType) {
        YsdkBasePayment ysdkPayment = null;
        switch (paymentType) {
            case YsdkPaymentType.YSDKPAYMENT:
                // Kept in a static field, so every caller shares one instance and its last stored
                // callback.
                if (ysdkPay == null) {
                    ysdkPay = (YsdkPayment) YsdkInstanceCreator.getInstance(YsdkPayment.class.getName());
                }
                ysdkPayment = ysdkPay;
                break;
            default:
                break;
        }
        return ysdkPayment;
    }
}
