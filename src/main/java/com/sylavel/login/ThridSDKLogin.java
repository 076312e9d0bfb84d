/*
 * Logs in a user already authenticated elsewhere: thirdLogin signs the package, game, device and
 * user identifiers, posts them to package/login, and on success hands uid and token to the
 * callback, marks the SDK logged in and starts push and advertising login. When isInitSuccess is
 * false it does nothing and calls no callback.
 */
package com.sylavel.login;

import android.app.Activity;

import com.NXBAdvertise.AdvertiseManager;
import com.sylavel.common.utils.ProgressDialogUtils;
import com.sylavel.pushBroadcast.PushBroadcast;
import com.sylavel.sdk.SDKEntry;
import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.SHLog;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录统一接口
 */
public class ThridSDKLogin {

    public static void thirdLogin(boolean isInitSuccess, String userId, Activity activity, final LoginCallback loginCall) {

        if (isInitSuccess) {
            String game_code = SDKSettings.gameId;
            String channel_code = SDKSettings.channelId;
            String ifa = SDKSettings.imei;
            String system = "android";
            String sys_ver = SDKSettings.version;

            String signKey = "YOUR_SIGN_KEY"; // 签名密钥
            // Seven URL-encoded fields joined by commas in a fixed order: package code, game,
            // channel, device id, system, system version and user ID.
            String login_param = Utils.toURLEncoded(SDKSettings.package_code)
                    + "," + Utils.toURLEncoded(game_code) + "," + Utils.toURLEncoded(channel_code)
                    + "," + Utils.toURLEncoded(ifa) + "," + Utils.toURLEncoded(system)
                    + "," + Utils.toURLEncoded(sys_ver) + "," + Utils.toURLEncoded(userId);
            // 对参数进行MD5
            String MD5sign = Utils.getMD5(login_param + signKey);
            // The MD5 of the joined fields followed by signKey becomes an eighth field; the key
            // itself is not sent, so the receiver needs the same key and field order to check it.
            login_param += "," + MD5sign;

            HashMap<String, String> params = new HashMap<String, String>();
            // The whole comma-separated string is Base64-encoded and sent as the form field param.
            params.put("param", Utils.getBase64(login_param));

            HttpRequest.doPostAsync(1,
                    "package/login", params, new ShHttpResponse(
                    activity, activity.getString(ResourceUtil.getStringId(activity, "sylavel_login_ing"))) {

                @Override
                public void onSuccess(int code, String msg) {
                    SHLog.i("code=" + code);
                    // Closes the progress dialog on every success reply, whatever the code.
                    ProgressDialogUtils.dismiss();
                    if (code == 0) {

                        try {
                            JSONObject jo_msg = new JSONObject(msg);
                            // uid falls back to empty, but a missing tokenid throws; the exception
                            // is only printed and the callback never hears of it.
                            String uid = jo_msg.optString("uid", "");
                            String token = jo_msg.getString("tokenid");
                            LoginResult loginResult = new LoginResult();
                            loginResult.setUid(uid);
                            loginResult.setToken(token);
                            loginCall.onLoginSuccess(code, loginResult);
                            SDKEntry.getSdkInstance().logined = true;
                            // 登录成功,将isPush值设定为true
                            Utils.setSharedPreferences("ninsw", "isPush", "true", activity);
                            PushBroadcast.startBroadcast(false, activity);
                            SDKSettings.CRACHSTATUS = 3;
                            // 登陆完成
                            AdvertiseManager.defaultManager(activity).login(activity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Any nonzero code goes to onLoginFailed and clears the logined flag.
                        loginCall.onLoginFailed(code, msg);
                        SDKEntry.getSdkInstance().logined = false;
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    SHLog.e("code=" + code + ";msg=" + msg);
                    // The raw error message is both shown as a toast and passed on to
                    // onLoginError.
                    ToastUtil.show(activity, msg);
                    loginCall.onLoginError(msg);
                }

            });

        }

    }

}
