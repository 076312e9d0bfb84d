// Stand-in for Tencent YSDK's PayListener (com.tencent.ysdk.module.pay), not the real library.
package com.tencent.ysdk.module.pay;

/**
 * Receives the result of a recharge.
 */
public interface PayListener {
    void OnPayNotify(PayRet payRet);
}
