/*
 * Codes for YsdkPayFactory; UNKNOWN_PAYMENT makes it return null.
 */
package third.sdk.ysdk.contants;

public class YsdkPaymentType {
    // 未知支付类型
    public static final int UNKNOWN_PAYMENT = -1;
    // YSDK支付
    public static final int YSDKPAYMENT = 1;
}
