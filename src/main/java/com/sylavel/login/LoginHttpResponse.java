/*
 * Handles the reply to an account login. onSuccess branches on the state code. 0 stores the
 * account in SDKSettings, reports a LoginResult to the game, saves the account to shared
 * preferences, closes the login dialog, cancels the reminder alarm, may show the certification
 * dialog and records the login in the local database. -1 counts failures and opens password
 * recovery on the third. -2 only shows a toast. Any other code reports onLoginFailed. onError
 * covers requests that did not get through and reports onLoginError.
 */
package com.sylavel.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.NXBAdvertise.AdvertiseManager;
import com.sylavel.floatingView.RequestShowFloatView;
import com.sylavel.pushBroadcast.PushBroadcast;
import com.sylavel.sdk.SDKEntry;
import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.uploadANDlogout.CertificationDialog;
import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AccountLoginMethod 的登录(user/login)回调：与 LoginWithNinsw 的回调相同，
 * 失败次数、数据库和找回密码页走 AccountLoginMethod 的 loginFailCount、excuteSql 和 gotoFindPwd。
 */
public class LoginHttpResponse extends BaseHttpResponse {
    /**
     * The login method whose dialog, static failure counter and database helpers the outcomes
     * update.
     */
    private final AccountLoginMethod method;
    /**
     * Cast to Activity in several branches, so the caller must pass an Activity here.
     */
    private final Context context;
    private final LoginCallback callback;
    private final String account;
    private final String pwd;

    public LoginHttpResponse(AccountLoginMethod method, Activity activity, String tip, Context context,
                             LoginCallback callback, String account, String pwd) {
        super(activity, tip);
        this.method = method;
        this.context = context;
        this.callback = callback;
        this.account = account;
        this.pwd = pwd;
    }

    @Override
    public void onSuccess(int statecode, String msg) {
        if (statecode == 0) {

            // 刷新悬浮球
            RequestShowFloatView.requestShowFloatView((Activity) context);
            try {
                JSONObject jo_msg = new JSONObject(msg);
                String uid = jo_msg.getString("uid");

                // Taken locally in milliseconds, not from the reply; the same value goes into
                // LoginResult and the database row, so the two match.
                String timeStamp = System.currentTimeMillis() + "";

                // getString throws JSONException when uid, tokenid or uname is missing. The catch
                // then skips everything after it, so no callback reaches the game and the dialog
                // stays as it was.
                String token = jo_msg.getString("tokenid");
                String uname = jo_msg.getString("uname");

                // optString returns "" when realname is absent, so this field never throws.
                SDKSettings.isCertification = jo_msg.optString("realname");
                SDKSettings.uname = uname;
                SDKSettings.uid = uid;
                SDKSettings.token = token;

                LoginResult loginResult = new LoginResult(uid, timeStamp, token, uname);
                callback.onLoginSuccess(statecode, loginResult);
                // logined is set only after the game's onLoginSuccess returns, so inside that
                // callback it still holds its earlier value.
                SDKEntry.getSdkInstance().logined = true;
                // 登陆完成
                AdvertiseManager.defaultManager(context).login((Activity) context);

                // 登录成功时,将登录信息保存到本地存储
                SharedPreferences sp = context.getSharedPreferences("ninsw", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("username", account);
                editor.putString("password", pwd);
                editor.putString("isPush", "true");
                // commit writes synchronously and returns only after the write is done.
                editor.commit();

                method.loginDialog.dismiss();

                // false cancels the daily reminder alarm, since this device has now logged in.
                PushBroadcast.startBroadcast(false, context);

                // Decides from the realname stored in the local database, not from the value just
                // read from the reply.
                openCertificationTip(uname);
                // Uses the same timestamp that the game received in LoginResult.
                AccountLoginMethod.excuteSql(method, uname, pwd, timeStamp, "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (statecode == -1) {
            ToastUtil.show(context,
                    context.getString(ResourceUtil.getStringId(context, "sylavel_account_login_error")));
            // 自动登录时登录框尚未显示，失败后显示它以便重新输入
            method.loginDialog.show();
            // The counter is static, so it counts across instances and dialogs; after three -1
            // replies it goes back to 0 and the find-password page opens.
            AccountLoginMethod.loginFailCount++;
            if (AccountLoginMethod.loginFailCount == 3) {
                AccountLoginMethod.loginFailCount = 0;
                method.gotoFindPwd();
            }

        } else if (statecode == -2) {
            ToastUtil.show(context,
                    context.getString(ResourceUtil.getStringId(context, "sylavel_account_pwd_login_null")));
        } else {

            ToastUtil.show(context,
                    context.getString(ResourceUtil.getStringId(context, "sylavel_login_fail")));
            // Only this branch reports to the game; for -1 and -2 the game hears nothing.
            callback.onLoginFailed(statecode, msg);
            SDKEntry.getSdkInstance().logined = false;
        }
    }

    /**
     * 本地记录的 realname 为空或 "0" 时弹出实名认证提示
     */
    private void openCertificationTip(String uname) {
        // Starts empty, so an account with no row counts as uncertified and still gets the dialog.
        String ischeckcertification = "";
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String qurey_sql = "select realname from user where name=?";
        try {
            Cursor cursor = db.rawQuery(qurey_sql, new String[]{String.valueOf(uname)});
            // With several rows for the same name, the last row read decides.
            while (cursor.moveToNext()) {
                ischeckcertification = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            // Any query error is treated as a table made before the realname column existed: the
            // column is added and the account is taken as uncertified ("0").
            DatabaseHelper.addColumn("realname", "user", context);
            e.printStackTrace();
            ischeckcertification = "0";
        }
        // Runs after both the query path and the error path.
        db.close();
        // The null check covers rows whose realname is SQL NULL, such as rows written before the
        // column was added.
        if (ischeckcertification == null || ischeckcertification.equals("0")
                || ischeckcertification.equals("")) {
            new CertificationDialog.Builder(context).Create().show();
        }
    }

    @Override
    public void onError(int statecode, String msg) {
        ToastUtil.show(context,
                context.getString(ResourceUtil.getStringId(context, "sylavel_request_time_out_tip")));
        // Unlike the -1 branch of onSuccess, this does not show the login dialog again.
        callback.onLoginError(msg);
    }
}
