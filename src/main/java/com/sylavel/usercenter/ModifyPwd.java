/*
 * Runs the change-password screen of the user center: it checks the account, old password, new
 * password and confirmation, then posts them to user/pwd_change. onShow must run first, because it
 * binds the four text fields and the back view that onButtonClick and onClick rely on. onClick
 * routes every button on the screen, including the commit button, which calls onButtonClick. On a
 * success code the new password is written to the "ninsw" preferences and the local database, and
 * the dialog goes back to the login layout.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.init.InitUtil;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.RSAUtils;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.User;
import com.sylavel.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * context, loginDialog and modifyPwd are not declared here, so they come from UserCenter; onShow's
 * call to super.onShow runs before any of them are used here.
 */
public class ModifyPwd extends UserCenter {
    private TextView backView;
    private EditText accountEdit, oldPwdEdit;
    private EditText newPwdEdit, confirmEdit;
    ArrayList<User> user;
    String userName;

    @Override
    public void onButtonClick() {

        // Each call reads the current text of the fields bound in onShow; if onShow has not run,
        // these fields are still null.
        String uname = accountEdit.getEditableText().toString();
        final String oldPwd = oldPwdEdit.getEditableText().toString();
        final String newPwd = newPwdEdit.getEditableText().toString();
        String confirmNewPwd = confirmEdit.getEditableText().toString();
        // The checks run in a fixed order, and the first one that fails picks the message. An
        // empty new password has length 0, so it fails the 6–15 length check and shows
        // sylavel_regist_pwd_error rather than the new-password-empty message.
        if (uname == null || uname.equals("")) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_account")));
        } else if (newPwd.length() < 6 || newPwd.length() > 15) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_regist_pwd_error")));
        } else if (oldPwd == null || oldPwd.equals("")) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_modify_pwd_old_null")));
        } else if (newPwd == null || newPwd.equals("")) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_modify_pwd_new_null")));
        } else if (confirmNewPwd == null || confirmNewPwd.equals("")) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_modify_pwd_confirm_null")));
        } else if (!confirmNewPwd.equals(newPwd)) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_modify_pwd_confirm_err")));
        } else {
            // The account, old password and new password go in that order as the second argument;
            // the call returns a string, which is Base64-encoded and sent as the single "param"
            // field.
            String paramValue = RSAUtils.getRegisterAndLoginParams(null, new String[] { uname, oldPwd, newPwd }, null,
                    true);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("param", Utils.getBase64(paramValue));
            // The request is asynchronous; the result arrives later in onSuccess or onError, and
            // the ShHttpResponse is given the activity and a progress message to show while the
            // request is in flight.
            HttpRequest.doPostAsync(1, "user/pwd_change", map,
                    new ShHttpResponse((Activity) context, context.getString(ResourceUtil.getStringId(context, "sylavel_modify_pwd_ing"))) {

                        @Override
                        public void onSuccess(int code, String message) {
                            // Only code 0 counts as success. Codes -1, -2 and -9 each show their
                            // own message, and any other code shows nothing.
                            if (code == 0) {
                                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_modify_pwd_success")));
                                // The new password replaces the stored "password" under the same
                                // "ninsw" file that onShow reads the username from; commit writes
                                // synchronously before the database update.
                                SharedPreferences sp = context.getSharedPreferences("ninsw", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("password", newPwd);
                                editor.commit();// 提交修改
                                // 更新数据库
                                DatabaseHelper.updateSqlPwd(uname, newPwd, context);
                                // The LoginLayout instance is not kept; building it on the same
                                // dialog with the login layout id is what returns the user to the
                                // login screen.
                                LoginLayout layout = new LoginLayout(loginDialog, ResourceUtil.getLayoutId(context,
                                        "sylavel_login_dialog"));
                            } else if (code == -1) {
                                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_modify_pwd_fail")));
                            } else if (code == -2) {
                                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_http_param_error")));
                            } else if (code == -9) {
                                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_input_wrong_pwd")));
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Every transport failure shows the time-out tip, whatever code or
                            // message comes with it.
                            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_request_time_out_tip")));

                        }

                    });

        }
    }

    @Override
    public void onShow(final LoginDialog loginDialog, int id) {
        super.onShow(loginDialog, id);
        // The inherited modifyPwd control is disabled while this screen is shown. The find_pwd,
        // band_email and band_phone branches in onClick turn it back on before they leave.
        modifyPwd.setEnabled(false);
        backView = (TextView) loginDialog.findViewById(ResourceUtil.getId(context, "usercener_back"));
        backView.setOnClickListener(this);
        accountEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context, "usercenter_account_edit"));
        oldPwdEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context, "old_pwd_edit"));
        newPwdEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context, "new_pwd_edit"));
        confirmEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context, "confirm_pwd_edit"));
        // The account field is prefilled from the "username" key in the "ninsw" preferences, and
        // only when that value is non-null and non-empty.
        String name = Utils.getSharedPreferences(context, "ninsw", "username");
        if (name != null && !name.equals("")) {
            accountEdit.setText(name);
        }

    }

    @Override
    public void onClick(View v) {
        // The id is compared against resource ids looked up by name on each click, so the chain
        // below works as a switch over view names.
        int id = v.getId();
        if (id == ResourceUtil.getId(context, "modify_pwd")) {
            // Choosing modify_pwd again builds a fresh ModifyPwd and shows its layout on the same
            // dialog, rather than reusing this instance.
            ModifyPwd dialog = new ModifyPwd();
            dialog.onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_modify_pwd_dialog"));
        } else if (id == ResourceUtil.getId(context, "find_pwd")) {
            modifyPwd.setEnabled(true);
            FindPwd dialog = new FindPwd();
            dialog.onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_find_pwd_dialog"));
        } else if (id == ResourceUtil.getId(context, "usercener_back")) {
            // Both back ids (usercener_back and usercener_back1) lead to the same login layout.
            LoginLayout layout = new LoginLayout(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
        } else if (id == ResourceUtil.getId(context, "usercener_back1")) {
            LoginLayout layout = new LoginLayout(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
        } else if (id == ResourceUtil.getId(context, "band_email")) {
            modifyPwd.setEnabled(true);
            InitUtil.isShowEmail(loginDialog, context);
        } else if (id == ResourceUtil.getId(context, "band_phone")) {
            modifyPwd.setEnabled(true);
            BandPhone dialog = new BandPhone();
            dialog.onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_band_phone_dialog"));
        } else if (id == ResourceUtil.getId(context, "usercenter_commit")) {
            // The commit button is the only path to onButtonClick in this class.
            onButtonClick();
        }
    }

}
