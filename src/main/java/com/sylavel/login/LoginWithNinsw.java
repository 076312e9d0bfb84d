/*
 * Logs a user in with account and password and handles the server reply inline. loginLogic
 * resolves game and channel codes, validates input and posts an encoded body to user/login; the
 * anonymous ShHttpResponse then, on status 0, publishes the user to SDKSettings, notifies the
 * callback, saves credentials to the ninsw preferences, closes the dialog, checks real-name status
 * and records the user in the local user table. Status -1 counts failures and after three switches
 * the dialog to the find-password page, whose buttons onClick routes. The context field set in
 * login is read by gotoFindPwd, excuteSql and onClick.
 */
package com.sylavel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import com.NXBAdvertise.AdvertiseManager;
import com.sylavel.floatingView.RequestShowFloatView;
import com.sylavel.init.InitUtil;
import com.sylavel.pushBroadcast.PushBroadcast;
import com.sylavel.sdk.SDKEntry;
import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.uploadANDlogout.CertificationDialog;
import com.sylavel.usercenter.FindPwd;
import com.sylavel.usercenter.LoginLayout;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.RSAUtils;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.SHLog;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithNinsw implements LoginMethod, View.OnClickListener {
    /**
     * Taken from the params map in login; the success path dismisses it and gotoFindPwd redraws
     * its content.
     */
    private LoginDialog loginDialog;

    private Context context;

    @Override
    public void login(HashMap<String, Object> params, Context context, LoginCallback loginCall) {
        String account = (String) params.get("uname");
        String pwd = (String) params.get("pwd");
        loginDialog = (LoginDialog) params.get("loginDialog");
        loginLogic(context, loginCall, account, pwd);
        // Set after loginLogic has started the asynchronous request; the response code uses the
        // captured parameter, but gotoFindPwd, excuteSql and onClick read this field.
        this.context = context;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void logOut() {

    }

    private synchronized void loginLogic(final Context context, final LoginCallback callback, final String account,
                                         final String pwd) {

        String game_code = SDKSettings.gameId;
        String channel_code = SDKSettings.channelId;
        // An empty runtime game ID makes both codes come from manifest metadata, overwriting
        // channelId as well.
        if (SDKSettings.gameId == null || SDKSettings.gameId.equals("")) {
            game_code = Utils.GetApplicationMetaData(context, "ninsw_game_id");
            channel_code = Utils.GetApplicationMetaData(context, "ninsw_channel_id");
        }
        SHLog.i("pay---------game_code-" + game_code + "-channel_code-" + channel_code + "-ifa-" + SDKSettings.imei
                + "-sys_ver-" + SDKSettings.version);

        if (game_code != null && !game_code.equals("")) {
            // Empty account or password only shows a toast; neither the server nor the callback is
            // reached.
            if (Utils.getTextIsNull(account) || Utils.getTextIsNull(pwd)) {
                ToastUtil.show(context,
                        context.getString(ResourceUtil.getStringId(context, "sylavel_account_pwd_login_null")));
            } else {

                String body = RSAUtils.getRegisterAndLoginParams(null, new String[]{account, pwd},
                        new String[]{game_code, channel_code, SDKSettings.imei, "android", SDKSettings.version}, true);

                HashMap<String, String> session = new HashMap<String, String>();
                // The RSAUtils body is Base64-encoded and sent as the single form field param.
                session.put("param", Utils.getBase64(body));

                // The context is cast to Activity for the response handler, so login needs an
                // Activity context.
                HttpRequest.doPostAsync(2, "user/login", session,
                        new ShHttpResponse((Activity) context,
                                context.getString(ResourceUtil.getStringId(context, "sylavel_login_ing"))) {

                            @Override
                            public void onSuccess(int statecode, String msg) {
                                if (statecode == 0) {

                                    // 刷新悬浮球
                                    RequestShowFloatView.requestShowFloatView((Activity) context);
                                    // The floating view is refreshed before parsing, so it runs
                                    // even when uid, tokenid or uname is missing; a missing one
                                    // throws JSONException, which is only printed, and the
                                    // callback is then never called.
                                    try {
                                        JSONObject jo_msg = new JSONObject(msg);
                                        String uid = jo_msg.getString("uid");

                                        // Login time in milliseconds as text, used both in
                                        // LoginResult and in the user table's time column.
                                        String timeStamp = System.currentTimeMillis() + "";

                                        String token = jo_msg.getString("tokenid");
                                        String uname = jo_msg.getString("uname");

                                        // optString yields an empty string when realname is
                                        // absent, whereas uid, tokenid and uname are required.
                                        SDKSettings.isCertification = jo_msg.optString("realname");
                                        SDKSettings.uname = uname;
                                        SDKSettings.uid = uid;
                                        SDKSettings.token = token;

                                        LoginResult loginResult = new LoginResult(uid, timeStamp, token, uname);
                                        // The game is told of success before preferences are
                                        // written and the dialog is closed.
                                        callback.onLoginSuccess(statecode, loginResult);
                                        SDKEntry.getSdkInstance().logined = true;
                                        // 登陆完成
                                        AdvertiseManager.defaultManager(context).login((Activity) context);

                                        // 登录成功时,将登录信息保存到本地存储
                                        SharedPreferences sp = context.getSharedPreferences("ninsw",
                                                Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        // Saves the typed account and password, whereas the local
                                        // table row is keyed by the uname the server returned.
                                        editor.putString("username", account);
                                        editor.putString("password", pwd);
                                        editor.putString("isPush", "true");
                                        editor.commit();

                                        loginDialog.dismiss();

                                        PushBroadcast.startBroadcast(false, context);

                                        // Runs before excuteSql so it reads the realname stored by
                                        // an earlier login; excuteSql then rewrites the row with
                                        // realname 1.
                                        openCertificationTip(uname);
                                        excuteSql(uname, pwd, timeStamp, "1");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else if (statecode == -1) {
                                    ToastUtil.show(context,
                                            context.getString(ResourceUtil.getStringId(context, "sylavel_account_login_error")));
                                    // The counter is static, shared across instances and not
                                    // cleared on success; each -1 reply adds one, so counts go 1,
                                    // 2, then 3, which resets it to 0 and opens the find-password
                                    // page.
                                    loginFailCount++;
                                    if (loginFailCount == 3) {
                                        loginFailCount = 0;
                                        gotoFindPwd();
                                    }

                                } else if (statecode == -2) {
                                    // Status -2 reuses the empty-input message and, like -1,
                                    // reports nothing to the callback.
                                    ToastUtil.show(context,
                                            context.getString(ResourceUtil.getStringId(context, "sylavel_account_pwd_login_null")));
                                } else {

                                    ToastUtil.show(context,
                                            context.getString(ResourceUtil.getStringId(context, "sylavel_login_fail")));
                                    // Any other status is reported as failure and clears the SDK's
                                    // logined flag.
                                    callback.onLoginFailed(statecode, msg);
                                    SDKEntry.getSdkInstance().logined = false;
                                }
                            }

                            private void openCertificationTip(String uname) {
                                String ischeckcertification = "";
                                // Reads the realname stored for this name; if several rows match,
                                // the loop keeps the last value.
                                DatabaseHelper dbHelper = new DatabaseHelper(context);
                                SQLiteDatabase db = dbHelper.getReadableDatabase();
                                String qurey_sql = "select realname from user where name=?";
                                try {

                                    Cursor cursor = db.rawQuery(qurey_sql, new String[]{String.valueOf(uname)});
                                    while (cursor.moveToNext()) {
                                        ischeckcertification = cursor.getString(0);
                                    }
                                    cursor.close();
                                } catch (Exception e) {
                                    // A failing query is handled by adding the realname column and
                                    // treating the user as unverified.
                                    DatabaseHelper.addColumn("realname", "user", context);
                                    e.printStackTrace();
                                    ischeckcertification = "0";
                                }
                                db.close();
                                // A null, 0 or still-empty value, as when no row matches, opens
                                // the certification dialog.
                                if (ischeckcertification == null || ischeckcertification.equals("0")
                                        || ischeckcertification == "") {
                                    new CertificationDialog.Builder(context).Create().show();
                                }
                            }

                            @Override
                            public void onError(int statecode, String msg) {
                                // Transport errors show a timeout tip and go to onLoginError,
                                // leaving logined untouched.
                                ToastUtil.show(context,
                                        context.getString(ResourceUtil.getStringId(context, "sylavel_request_time_out_tip")));
                                callback.onLoginError(msg);
                            }

                        });

            }
        } else {
            ToastUtil.show(context,
                    context.getString(ResourceUtil.getStringId(context, "sylavel_unconfig_params_tip")));
        }
    }

    /**
     * Static, so the buttons wired by the latest gotoFindPwd call are shared by all instances.
     */
    private static Button goFindPwd;
    private static Button goLoginPage;
    private static int loginFailCount = 0;

    public void gotoFindPwd() {

        // Replaces the login layout in the same dialog; onClick's cancel branch rebuilds it
        // through LoginLayout.
        loginDialog.setContentView(ResourceUtil.getLayoutId(context, "sylavel_login_error_tip_dialog"));

        goFindPwd = (Button) loginDialog.findViewById(ResourceUtil.getId(context, "find_pwd_confirm_btn"));
        goLoginPage = (Button) loginDialog.findViewById(ResourceUtil.getId(context, "find_pwd_cancel_btn"));
        InitUtil.isShowLogo(loginDialog, context);
        goFindPwd.setOnClickListener(this);
        goLoginPage.setOnClickListener(this);

    }

    /**
     * 操作数据库
     */
    private void excuteSql(String uname, String pwd, String timeStamp, String realname) {
        // 单引号转义，避免拼接出的SQL出错
        String safeName = String.valueOf(uname).replace("'", "''");
        String safePwd = String.valueOf(pwd).replace("'", "''");
        // Delete then insert keeps one row per name; doubling quotes turns O'Neil into O''Neil so
        // it stays inside the literal, while timeStamp and realname go in unchanged.
        String delete_sql = "delete from user where name = '" + safeName + "'";
        String insert_sql = "insert into user(name,pwd,time,realname) values('" + safeName + "','" + safePwd + "','"
                + timeStamp + "','" + realname + "')";
        DatabaseHelper.excuteSql(context, delete_sql);
        DatabaseHelper.excuteSql(context, insert_sql);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // IDs are resolved by name on each click, matching the buttons set up in gotoFindPwd.
        if (id == ResourceUtil.getId(context, "find_pwd_confirm_btn")) {
            new FindPwd().onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_find_pwd_dialog"));
        } else if (id == ResourceUtil.getId(context, "find_pwd_cancel_btn")) {
            new LoginLayout(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
        }
    }

}
