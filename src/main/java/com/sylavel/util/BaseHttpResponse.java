/*
 * Turns HttpRequest's raw callback into a success/error pair for subclasses. When an Activity is
 * given, construction shows a progress dialog on the UI thread and respond dismisses it. A 200
 * body is parsed as JSON with an integer "ret" and a string "msg"; any other status, or a body
 * lacking those keys, goes to onError instead.
 */
package com.sylavel.util;

import android.app.Activity;
import android.util.Log;

import com.sylavel.common.utils.ProgressDialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求回调基类，仅仅给网络访问接口用的
 */
public abstract class BaseHttpResponse implements HttpRequest.ResponseCallback {
    private static String TAG = "ShHttpResponse";
    private Activity activity;

    public BaseHttpResponse(Activity activity, String message) {
        if (activity != null) {
            this.activity = activity;
            activity.runOnUiThread(new ProgressDialogRunnable(this, activity, message));
        }
    }

    @Override
    public void respond(String json, int code, String message) {
        SHLog.i("code=" + code + ";json=" + json + ";message=" + message);
        if (activity != null) {
            ProgressDialogUtils.dismiss();
        }
        // Example: status 200 with body {"ret":0,"msg":"ok"} calls onSuccess(0, "ok"). The same
        // status with a non-JSON body throws JSONException and calls onError(200, <parser
        // message>).
        if (code == 200) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                int ret = jsonObj.getInt("ret");
                String msg = jsonObj.getString("msg");
                onSuccess(ret, msg);
            } catch (JSONException e) {
                Log.e(TAG, e.getLocalizedMessage());
                onError(code, e.getLocalizedMessage());
            }
        } else {
            onError(code, message);
        }
    }

    public abstract void onSuccess(int ret, String msg);

    public abstract void onError(int code, String errorMsg);
}
