/*
 * Handles account-and-password login: login reads the credentials and the LoginDialog from the
 * props map and runs loginLogic, which checks the game configuration and the input, builds an
 * encoded body and posts it to user/login with a LoginHttpResponse. gotoFindPwd swaps the dialog
 * to a page offering password recovery or a return to login, and onClick routes those two buttons.
 * excuteSql stores a user row through DatabaseHelper. The context field, set by login, is what
 * gotoFindPwd, onClick and excuteSql read, so login must run first.
 */
package com.sylavel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.sylavel.init.InitUtil;
import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.usercenter.DismissOnClickListener;
import com.sylavel.usercenter.FindPwd;
import com.sylavel.usercenter.LoginLayout;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.RSAUtils;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.SHLog;
import com.sylavel.util.Utils;

import java.util.HashMap;

public final class AccountLoginMethod
        implements View.OnClickListener, LoginMethod {
    LoginDialog loginDialog;
    /**
     * Static and package-visible, so the failure count is shared by every instance rather than
     * reset with each new object.
     */
    static int loginFailCount = 0;
    /**
     * Static, so the buttons wired by the latest gotoFindPwd call are held for all instances.
     */
    private static Button goFindPwd,
            goLoginPage;
    Context context;

    /**
     * 操作数据库
     */
    static void excuteSql(AccountLoginMethod method, String uname, String pwd, String timeStamp, String realname) {
        // 单引号转义，避免拼接出的SQL出错
        String safeName = String.valueOf(uname).replace("'", "''");
        String safePwd = String.valueOf(pwd).replace("'", "''");
        // Deleting by name before inserting keeps one row per name; doubled quotes turn O'Neil
        // into O''Neil so the name stays inside the literal, while timeStamp and realname are
        // concatenated as given.
        String deleteSql = "delete from user where name = '" + safeName + "'";
        String insertSql = "insert into user(name,pwd,time,realname) values('" + safeName + "','" + safePwd + "','"
                + timeStamp + "','" + realname + "')";
        DatabaseHelper.excuteSql(method.context, deleteSql);
        DatabaseHelper.excuteSql(method.context, insertSql);
    }

    @Override
    public final void login(HashMap<String, Object> props, Context context, LoginCallback callback) {
        String account = (String) props.get("uname");
        String pwd = (String) props.get("pwd");
        loginDialog = (LoginDialog) props.get("loginDialog");
        loginLogic(context, callback, account, pwd);
        // Assigned only after loginLogic returns; loginLogic uses its own parameter, while later
        // calls on this object read this field.
        this.context = context;
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final void logOut() {

    }

    private synchronized void loginLogic(final Context context, final LoginCallback callback,
                                         final String account, final String pwd) {

        String game_code = SDKSettings.gameId;
        String channel_code = SDKSettings.channelId;

        // With no runtime game ID, both game and channel codes come from manifest metadata,
        // replacing channelId even if it was set.
        if (SDKSettings.gameId == null || SDKSettings.gameId.equals("")) {
            game_code = Utils.GetApplicationMetaData(context, "ninsw_game_id");
            channel_code = Utils.GetApplicationMetaData(context, "ninsw_channel_id");
        }

        SHLog.i("pay---------game_code-" + game_code + "-channel_code-" + channel_code + "-ifa-" + SDKSettings.imei
                + "-sys_ver-" + SDKSettings.version);

        // Without a game code no request is sent; the user gets a dismissible tip and the method
        // returns.
        if (game_code == null || game_code.equals("")) {
            //说明游戏没有配置 游戏ID和渠道号
            DismissOnClickListener.show(context, context.getString(
                    ResourceUtil.getStringId(context, "sylavel_unconfig_params_tip")));
            return;
        }

        if (Utils.getTextIsNull(account) || Utils.getTextIsNull(pwd)) {
            DismissOnClickListener.show(context, context.getString(
                    ResourceUtil.getStringId(context, "sylavel_account_pwd_login_null")));

        } else {
            // 账号,密码,登陆
            String body = RSAUtils.getRegisterAndLoginParams(null,
                    new String[]{account, pwd},
                    new String[]{game_code, channel_code, SDKSettings.imei, "android", SDKSettings.version},
                    true);

            // The RSAUtils body is Base64-encoded and sent as the single form field param.
            HashMap<String, String> session = new HashMap<>();
            session.put("param", Utils.getBase64(body));

            // The context is cast to Activity here, so login must be given an Activity or a
            // ClassCastException is thrown.
            HttpRequest.doPostAsync(2, "user/login", session,
                    new LoginHttpResponse(this, (Activity) context, context.getString(ResourceUtil.getStringId(context, "sylavel_login_ing")),
                            context, callback, account, pwd));

        }
    }

    public final void gotoFindPwd() {
        // Replaces the dialog's content, so the login views are gone until onClick rebuilds them
        // through LoginLayout.
        loginDialog.setContentView(ResourceUtil.getLayoutId(context, "sylavel_login_error_tip_dialog"));
        goFindPwd = (Button) loginDialog.findViewById(ResourceUtil.getId(context, "find_pwd_confirm_btn"));
        goLoginPage = (Button) loginDialog.findViewById(ResourceUtil.getId(context, "find_pwd_cancel_btn"));
        InitUtil.isShowLogo(loginDialog, context);
        goFindPwd.setOnClickListener(this);
        goLoginPage.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getId(context, "find_pwd_confirm_btn")) {
            new FindPwd().onShow(loginDialog,
                    ResourceUtil.getLayoutId(context, "sylavel_user_center_find_pwd_dialog"));
        } else if (id == ResourceUtil.getId(context, "find_pwd_cancel_btn")) {
            new LoginLayout(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
        }
    }
}
