/*
 * Handles the server reply to a password change started by ModifyPwdDialog. On success it shows a
 * tip, stores the new password in the "ninsw" preferences and the local account database, and
 * returns to the login layout. The known failure codes get their own tip, and any other code is
 * ignored.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class ModifyPwdCallback2 extends BaseHttpResponse {
   private String account;
   private ModifyPwdDialog owner;
   private String newPassword;

   ModifyPwdCallback2(ModifyPwdDialog owner, Activity activity, String message, String newPassword, String account) {
      super(activity, message);
      this.owner = owner;
      this.newPassword = newPassword;
      this.account = account;
   }

   @Override
   public final void onError(int code, String msg) {
      // Every transport error shows the timeout tip, whatever the code.
      ToastUtil.show(this.owner.context, this.owner.context.getString(ResourceUtil.getStringId(this.owner.context, "sylavel_request_time_out_tip")));
   }

   @Override
   public final void onSuccess(int code, String msg) {
      if (code == 0) {
         ToastUtil.show(this.owner.context, this.owner.context.getString(ResourceUtil.getStringId(this.owner.context, "sylavel_modify_pwd_success")));
         // Updating both stores keeps the saved auto-login password in step with the account just
         // changed on the server; the account passed in is the one typed in the form.
         SharedPreferences.Editor editor = this.owner.context.getSharedPreferences("ninsw", Context.MODE_PRIVATE).edit();
         editor.putString("password", this.newPassword);
         editor.commit();
         DatabaseHelper.updateSqlPwd(this.account, this.newPassword, this.owner.context);
         new LoginLayout(this.owner.dialog, ResourceUtil.getLayoutId(this.owner.context, "sylavel_login_dialog"));
      } else if (code == -1) {
         ToastUtil.show(this.owner.context, this.owner.context.getString(ResourceUtil.getStringId(this.owner.context, "sylavel_modify_pwd_fail")));
      } else if (code == -2) {
         ToastUtil.show(this.owner.context, this.owner.context.getString(ResourceUtil.getStringId(this.owner.context, "sylavel_http_param_error")));
      } else if (code == -9) {
         ToastUtil.show(this.owner.context, this.owner.context.getString(ResourceUtil.getStringId(this.owner.context, "sylavel_input_wrong_pwd")));
      }

   }
}
