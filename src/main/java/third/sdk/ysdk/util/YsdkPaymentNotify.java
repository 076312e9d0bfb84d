/*
 * Posts payment notifications to a URL and retries the ones that fail. Each Message carries a
 * String map holding the URL and the form fields, which is sent asynchronously through
 * HttpRequest. A reply other than 200 puts the same map back on this Handler with a retry count,
 * and the callback hears only the final outcome.
 */
package third.sdk.ysdk.util;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import com.sylavel.util.HttpRequest;

public class YsdkPaymentNotify extends Handler {
    private static final String TAG = "YsdkPaymentNotify";

    private PayNotifyCallback callback = null ;
    private static final int MAX_TIME = 5 ;
    private static final int DELAY = 30 ;

    public YsdkPaymentNotify(PayNotifyCallback _callback) {
        callback = _callback ;
    }

    @Override
    public void handleMessage(Message msg) {
        final HashMap<String,String> payInfo = (HashMap<String, String>) msg.obj;
        String url = payInfo.get("url");
        int resend_times = 0 ;
        // The count is removed so it is not posted along with the fields.
        if (payInfo.containsKey("resend_times") && url != null) {
            resend_times = Integer.valueOf(payInfo.get("resend_times")) ;
            payInfo.remove("resend_times") ;
        }

        final int finalResend_times = resend_times;
        HttpRequest.doPostAsync(1, url, payInfo, new HttpRequest.ResponseCallback() {
            @Override
            public void respond(String data, int status, String message) {
                // Retries while the count is below 5, with a delay of count × 30 ms. A failure at
                // count 0 resends at once, 1 waits 30 ms, and 4 waits 120 ms; a failure at count 5
                // is reported, so there are at most six posts.
                if (status != 200 && finalResend_times < MAX_TIME) {
                    payInfo.put("resend_times",finalResend_times + 1 + "") ;

                    Message msg = new Message();
                    msg.what = 1 ;
                    msg.obj = payInfo;
                    sendMessageDelayed(msg, finalResend_times * DELAY);
                    return;
                }

                callback.notifyFinished(data,status,message);
            }
        });
    }

    public interface PayNotifyCallback {
        public void notifyFinished(String data , int status, String msg) ;
    }
}
