/*
 * Gives YsdkPaymentNotify a callback that only logs the final status, data and message; nothing
 * from here reaches the game.
 */
package com.sylavel.pay.retry;

import com.sylavel.util.SHLog;

import third.sdk.ysdk.util.YsdkPaymentNotify;

/**
 * 支付通知：把 msg.obj 中的字段发往其 "url"（服务器路径），非 200 时重发，
 * 即 YsdkPaymentNotify 的做法；结束时只记日志。
 */
public class RetryHandler extends YsdkPaymentNotify {

    public RetryHandler() {
        super(new PayNotifyCallback() {
            @Override
            public void notifyFinished(String data, int status, String msg) {
                SHLog.i("pay notify finished: status=" + status + ";data=" + data + ";message=" + msg);
            }
        });
    }
}
