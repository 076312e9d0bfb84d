/*
 * Keeps the same contract as BaseHttpResponse. An optional Activity shows a progress dialog on the
 * UI thread at construction, and respond dismisses it. A 200 body is parsed for an integer ret and
 * a string msg and passed to onSuccess; any other status or unparseable JSON goes to onError. It
 * differs by showing the dialog through an inline Runnable and by logging under the class's simple
 * name.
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
public abstract class ShHttpResponse implements HttpRequest.ResponseCallback {
    private static String TAG = ShHttpResponse.class.getSimpleName();
    private Activity activity;

    public ShHttpResponse(Activity activity, final String tip) {
        if (activity != null) {
            this.activity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUtils.show(activity, tip);
                }
            });
        }
    }

    @Override
    public void respond(String json, int code, String message) {
        SHLog.i("code=" + code + ";json=" + json + ";message=" + message);
        if (activity != null) {
            ProgressDialogUtils.dismiss();
        }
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
