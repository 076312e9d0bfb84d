package com.sylavel.pay.retry;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sylavel.util.HttpRequest;
import com.sylavel.util.SHLog;

import java.util.HashMap;

/**
 * 支付通知：把 msg.obj 中的字段发往其 "url"（服务器路径），非 200 时重发，最多 MAX_TIME 次，
 * 与 YsdkPaymentNotify 的做法相同。
 */
public class RetryHandler extends Handler {
    private static final int MAX_TIME = 5;
    private static final int DELAY = 30;

    public RetryHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        final HashMap<String, String> payInfo = (HashMap<String, String>) msg.obj;
        String url = payInfo.get("url");
        int resend_times = 0;
        // The retry count travels inside the map and is removed before posting so it is not sent
        // as a form field. "url" stays in the map and is posted too, as YsdkPaymentNotify does.
        if (payInfo.containsKey("resend_times") && url != null) {
            resend_times = Integer.valueOf(payInfo.get("resend_times"));
            payInfo.remove("resend_times");
        }

        final int finalResend_times = resend_times;
        HttpRequest.doPostAsync(1, url, payInfo, new HttpRequest.ResponseCallback() {
            @Override
            public void respond(String data, int status, String message) {
                // Retry n is delayed (n - 1) * 30 ms; after MAX_TIME retries the last status is
                // only logged.
                if (status != 200 && finalResend_times < MAX_TIME) {
                    payInfo.put("resend_times", finalResend_times + 1 + "");

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = payInfo;
                    sendMessageDelayed(msg, finalResend_times * DELAY);
                    return;
                }

                SHLog.i("pay notify finished: status=" + status + ";data=" + data + ";message=" + message);
            }
        });
    }
}
