// Stand-in for Tencent YSDK's PayRet (com.tencent.ysdk.module.pay), not the real library.
package com.tencent.ysdk.module.pay;

/**
 * A recharge result. ret 0 means the pay flow ran (then payState tells the outcome: 0 paid,
 * 1 cancelled, 2 failed / unpaid); any other ret means the pay call itself failed.
 */
public class PayRet {
    public int ret = -1;
    public int payState = -1;
    public String msg = "";

    public PayRet() {
    }
}
