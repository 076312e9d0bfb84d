/*
 * Runs the change-password page of the user center inside the shared login dialog. onShow binds
 * the form and pre-fills the account from saved preferences. onClick sends taps to other user
 * center pages, back to the login layout, or to onButtonClick. onButtonClick validates the form,
 * encrypts account, old and new password and posts them to user/pwd_change. ModifyPwdCallback2
 * receives the reply and carries the new password and account so it can update the stored
 * credentials.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.init.InitUtil;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.RSAUtils;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

import java.util.HashMap;

public final class ModifyPwdDialog extends UserCenterDialog {
   private EditText accountEdit;
   private TextView backView;
   private EditText confirmEdit;
   private EditText newPwdEdit;
   private EditText oldPwdEdit;

   @Override
   public final void onButtonClick() {
      String account = this.accountEdit.getEditableText().toString();
      String oldPwd = this.oldPwdEdit.getEditableText().toString();
      String newPwd = this.newPwdEdit.getEditableText().toString();
      String confirmPwd = this.confirmEdit.getEditableText().toString();
      // Checks run in this order and stop at the first failure: account, new password length, old
      // password, new password, confirmation, then match. An empty new password already fails the
      // 6 to 15 length test, so it gets the length tip. For example, "abc12" has 5 characters and
      // is rejected there even if the old password is also empty.
      if (account != null && !account.equals("")) {
         if (newPwd.length() >= 6 && newPwd.length() <= 15) {
            if (oldPwd != null && !oldPwd.equals("")) {
               if (newPwd != null && !newPwd.equals("")) {
                  if (confirmPwd != null && !confirmPwd.equals("")) {
                     if (!confirmPwd.equals(newPwd)) {
                        ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_modify_pwd_confirm_err")));
                     } else {
                        // The three values go through RSAUtils and then Base64 into a single
                        // "param" entry.
                        String value = RSAUtils.getRegisterAndLoginParams(null, new String[]{account, oldPwd, newPwd}, null, true);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("param", Utils.getBase64(value));
                        HttpRequest.doPostAsync(1, "user/pwd_change", params, new ModifyPwdCallback2(this, (Activity)this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_modify_pwd_ing")), newPwd, account));
                     }
                  } else {
                     ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_modify_pwd_confirm_null")));
                  }
               } else {
                  ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_modify_pwd_new_null")));
               }
            } else {
               ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_modify_pwd_old_null")));
            }
         } else {
            ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_regist_pwd_error")));
         }
      } else {
         ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_band_need_account")));
      }
   }

   @Override
   public final void onClick(View view) {
      int id = view.getId();
      // Choosing this page again builds a fresh ModifyPwdDialog, which rebinds and re-fills the
      // form.
      if (id == ResourceUtil.getId(this.context, "modify_pwd")) {
         (new ModifyPwdDialog()).onShow(this.dialog, ResourceUtil.getLayoutId(this.context, "sylavel_user_center_modify_pwd_dialog"));
      } else if (id == ResourceUtil.getId(this.context, "find_pwd")) {
         this.modifyPwdButton.setEnabled(true);
         (new FindPwd()).onShow(this.dialog, ResourceUtil.getLayoutId(this.context, "sylavel_user_center_find_pwd_dialog"));
      } else if (id == ResourceUtil.getId(this.context, "usercener_back")) {
         // Both back controls return to the login layout in the same dialog.
         new LoginLayout(this.dialog, ResourceUtil.getLayoutId(this.context, "sylavel_login_dialog"));
      } else if (id == ResourceUtil.getId(this.context, "usercener_back1")) {
         new LoginLayout(this.dialog, ResourceUtil.getLayoutId(this.context, "sylavel_login_dialog"));
      } else if (id == ResourceUtil.getId(this.context, "band_email")) {
         this.modifyPwdButton.setEnabled(true);
         InitUtil.isShowEmail(this.dialog, this.context);
      } else if (id == ResourceUtil.getId(this.context, "band_phone")) {
         this.modifyPwdButton.setEnabled(true);
         (new BandPhoneDialog()).onShow(this.dialog, ResourceUtil.getLayoutId(this.context, "sylavel_user_center_band_phone_dialog"));
      } else if (id == ResourceUtil.getId(this.context, "usercenter_commit")) {
         this.onButtonClick();
      }

   }

   @Override
   public final void onShow(LoginDialog loginWindow, int layoutId) {
      // The lines below read context and modifyPwdButton, which this class never assigns, so the
      // superclass setup must run first.
      super.onShow(loginWindow, layoutId);
      // Disabled while this page is shown; the entries in onClick that open another page enable it
      // again.
      this.modifyPwdButton.setEnabled(false);
      this.backView = (TextView)loginWindow.findViewById(ResourceUtil.getId(this.context, "usercener_back"));
      this.backView.setOnClickListener(this);
      this.accountEdit = (EditText)loginWindow.findViewById(ResourceUtil.getId(this.context, "usercenter_account_edit"));
      this.oldPwdEdit = (EditText)loginWindow.findViewById(ResourceUtil.getId(this.context, "old_pwd_edit"));
      this.newPwdEdit = (EditText)loginWindow.findViewById(ResourceUtil.getId(this.context, "new_pwd_edit"));
      this.confirmEdit = (EditText)loginWindow.findViewById(ResourceUtil.getId(this.context, "confirm_pwd_edit"));
      // Pre-fills the account with the saved username only when one exists; otherwise the field
      // keeps its layout value.
      String username = Utils.getSharedPreferences(this.context, "ninsw", "username");
      if (username != null && !username.equals("")) {
         this.accountEdit.setText(username);
      }

   }
}
