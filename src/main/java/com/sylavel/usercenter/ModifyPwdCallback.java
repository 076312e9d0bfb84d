/*
 * Handles the reply to a password change request. On success it writes the new password into local
 * preferences and the local database, then returns to the user center; otherwise it toasts a
 * message for the returned code. It reads the static UserCenterModifyPwd.context rather than its
 * owner field, so it depends on that page's onCreate having set it.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

class ModifyPwdCallback extends ShHttpResponse {
    final UserCenterModifyPwd owner;
    /**
     * Kept from the request so the local copies are updated only after the server accepts the
     * change.
     */
    final String newPassword;
    final String username;

    ModifyPwdCallback(UserCenterModifyPwd modifyPwd, Activity activity, String dialogContent , String newPwd,String username){
        super(activity, dialogContent);
        this.owner=modifyPwd;
        this.newPassword=newPwd;
        this.username=username;
    }


    @Override
    public void onSuccess(int code,String msg) {

        if(code == 0){// 修改成功
            ToastUtil.show(UserCenterModifyPwd.context, UserCenterModifyPwd.context.getString(ResourceUtil.getStringId(UserCenterModifyPwd.context, "sylavel_modify_pwd_success")));
            //更新本地保存的密码
            SharedPreferences   sp = UserCenterModifyPwd.context.getSharedPreferences("ninsw", Context.MODE_PRIVATE);
            // Overwrites the password entry in the preferences file named above. commit writes
            // synchronously, so the value is stored before the database update and navigation
            // below.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("password",newPassword);
            editor.commit();

            // Also updates the password for this username in the local database.
            DatabaseHelper.updateSqlPwd(username, newPassword, UserCenterModifyPwd.context);

            Bundle data = new Bundle();
            data.putString("status", "usercenter");
            Utils.startActivity(UserCenterModifyPwd.context, UserCenterActivity.class, data,Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else if (code == -1) {// 修改失败
            // Codes -1, -2 and -9 map to their own toasts. Any other non-zero code is ignored.
            ToastUtil.show(UserCenterModifyPwd.context, UserCenterModifyPwd.context.getString(ResourceUtil.getStringId(UserCenterModifyPwd.context, "sylavel_modify_pwd_fail")));
            return;
        }else if (code == -2) {// 参数错误
            ToastUtil.show(UserCenterModifyPwd.context, UserCenterModifyPwd.context.getString(ResourceUtil.getStringId(UserCenterModifyPwd.context, "sylavel_http_param_error")));
            return;
        }else if (code == -9) {// 旧密码错误
            ToastUtil.show(UserCenterModifyPwd.context, UserCenterModifyPwd.context.getString(ResourceUtil.getStringId(UserCenterModifyPwd.context, "sylavel_input_wrong_pwd")));
            return;
        }
    }

    @Override
    public void onError(int code,String e) {
        ToastUtil.show(UserCenterModifyPwd.context, UserCenterModifyPwd.context.getString(ResourceUtil.getStringId(UserCenterModifyPwd.context, "sylavel_request_time_out_tip")));

    }
}
