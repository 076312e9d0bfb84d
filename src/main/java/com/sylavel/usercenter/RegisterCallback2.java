/*
 * Handles the reply to the phone registration sent by SetPwdDialog. On code 0 it reads uname from
 * the JSON reply, saves it with the chosen password in the "ninsw" preferences that
 * AutoLoginDialog reads, and returns to the login layout. Code -4 shows the user-exists tip, and
 * other codes do nothing.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterCallback2 extends BaseHttpResponse {
   private SetPwdDialog owner;
   private String password;

   RegisterCallback2(SetPwdDialog owner, Activity activity, String message, String password) {
      super(activity, message);
      this.owner = owner;
      this.password = password;
   }

   @Override
   public final void onError(int code, String msg) {
      ToastUtil.show(this.owner.context, this.owner.context.getString(ResourceUtil.getStringId(this.owner.context, "sylavel_request_time_out_tip")));
      // Besides the tip, the login callback is told of the failure with the error message.
      this.owner.loginWindow.callback.onLoginError(msg);
   }

   @Override
   public final void onSuccess(int code, String msg) {
      System.out.println("code=" + code + ",msg=" + msg);

      try {
         if (code == 0) {
            JSONObject result = new JSONObject(msg);
            // getString throws JSONException when a key is missing, so a reply without uid or
            // uname ends in the catch below with a failure toast and nothing saved.
            result.getString("uid");
            String username = result.getString("uname");
            SharedPreferences.Editor editor = this.owner.context.getSharedPreferences("ninsw", Context.MODE_PRIVATE).edit();
            editor.putString("username", username);
            editor.putString("password", this.password);
            editor.commit();
            new LoginLayout(this.owner.loginWindow, ResourceUtil.getLayoutId(this.owner.context, "sylavel_login_dialog"));
         } else if (code == -4) {
            ToastUtil.show(this.owner.context, this.owner.context.getString(ResourceUtil.getStringId(this.owner.context, "sylavel_user_exited")));
         }
      } catch (JSONException e) {
         Toast.makeText(this.owner.context, "注册失败！error=" + e.toString(), Toast.LENGTH_LONG).show();
         e.printStackTrace();
      }

   }
}
