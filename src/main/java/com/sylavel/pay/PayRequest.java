/*
 * Creates a payment order on the server and hands on the payment page. requestInitPay copies the
 * String values of payParams, adds the game and account fields from SDKSettings, and posts them to
 * pay/order. On ret 0, the reply's url and order_id go into a Bundle stored under payParams'
 * "bundle" key. Then the SdkCallback stored under "SdkCallback" is told the order is ready. All
 * other outcomes end in payCallback.onPayFailed.
 */
package com.sylavel.pay;

import android.app.Activity;
import android.os.Bundle;

import com.sylavel.sdk.callback.PayCallback;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.SHLog;
import com.sylavel.util.ShHttpResponse;
import com.third.base.SdkCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单：向服务器申请订单，成功后把支付页地址放进 payParams 的 "bundle"，
 * 再通过 payParams 中的 "SdkCallback" 回调 onPayInitCallback 打开支付窗口。
 */
public class PayRequest {

    /**
     * Posts pay/order with the String entries of payParams (pay_money and the game's order
     * fields) plus game_id, channel_id, uid and token. A refused order or a failed request
     * reaches payCallback.onPayFailed.
     */
    public static void requestInitPay(final HashMap<String, Object> payParams, Activity activity,
                                      final PayCallback payCallback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Non-String values such as the SdkCallback or an earlier "bundle" are dropped; for
        // example {pay_money:"6", SdkCallback:cb} sends only pay_money before the fields below are
        // added.
        for (Map.Entry<String, Object> entry : payParams.entrySet()) {
            if (entry.getValue() instanceof String) {
                params.put(entry.getKey(), (String) entry.getValue());
            }
        }
        // Put after the copy, so these four override any same-named keys from payParams; uid and
        // token are whatever the last login stored.
        params.put("game_id", SDKSettings.gameId);
        params.put("channel_id", SDKSettings.channelId);
        params.put("uid", SDKSettings.uid);
        params.put("token", SDKSettings.token);
        SHLog.i("pay order params=" + params);

        HttpRequest.doPostAsync(1, "pay/order", params, new ShHttpResponse(activity, "正在创建订单...") {
            @Override
            public void onSuccess(int ret, String msg) {
                if (ret != 0) {
                    payCallback.onPayFailed(ret, msg);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(msg);
                    Bundle bundle = new Bundle();
                    // getString throws when url or order_id is missing; the catch then reports -1
                    // with the parse message, and the pay window is never opened.
                    bundle.putString("url", jo.getString("url"));
                    bundle.putString("order_id", jo.getString("order_id"));
                    // Written into the caller's own map, so the SdkCallback finds the bundle in
                    // the same payParams it was given.
                    payParams.put("bundle", bundle);
                } catch (JSONException e) {
                    payCallback.onPayFailed(-1, e.getLocalizedMessage());
                    return;
                }
                ((SdkCallback) payParams.get("SdkCallback")).onPayInitCallback(true, msg);
            }

            @Override
            public void onError(int code, String errorMsg) {
                // Failures of the request itself pass their own code through unchanged.
                payCallback.onPayFailed(code, errorMsg);
            }
        });
    }
}
