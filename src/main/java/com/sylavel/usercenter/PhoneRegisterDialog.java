/*
 * Runs the first step of phone registration in the login dialog: the user asks for a code sent to
 * a phone number, then submits that code for verification. RegistCodeCallback answers the get-code
 * request and starts RegistCodeTimer to count down on getCodeBtn. VerifyPinCallback answers the
 * verify request, stores the server reply in token, and opens SetPwdDialog with phone and token.
 * The back button returns to the login layout.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.init.InitUtil;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.RSAUtils;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

import java.util.HashMap;

public final class PhoneRegisterDialog implements View.OnClickListener {
   /**
    * The package-visible fields here are read by the callbacks and the countdown timer.
    */
   Context context;
   LoginDialog loginWindow;
   Button getCodeBtn;

   private Button nextBtn;
   private EditText phoneEdit;
   private EditText codeEdit;
   private Button backBtn;
   private TextView agreeView;
   String phone;
   String token;

   public PhoneRegisterDialog(LoginDialog loginWindow, int resid) {
      this.context = loginWindow.context;
      this.loginWindow = loginWindow;
      // Replaces the dialog's content, so every view lookup below must run after this call.
      loginWindow.setContentView(resid);
      this.backBtn = (Button)loginWindow.findViewById(ResourceUtil.getId(this.context, "reg_phone_back_btn"));
      this.backBtn.setOnClickListener(this);
      this.getCodeBtn = (Button)loginWindow.findViewById(ResourceUtil.getId(this.context, "get_regist_code"));
      this.getCodeBtn.setOnClickListener(this);
      this.phoneEdit = (EditText)loginWindow.findViewById(ResourceUtil.getId(this.context, "reg_phone_edit"));
      this.codeEdit = (EditText)loginWindow.findViewById(ResourceUtil.getId(this.context, "reg_code_edit"));
      this.nextBtn = (Button)loginWindow.findViewById(ResourceUtil.getId(this.context, "phone_phone_next_btn"));
      this.nextBtn.setOnClickListener(this);
      this.getCodeBtn = (Button)loginWindow.findViewById(ResourceUtil.getId(this.context, "get_regist_code"));
      InitUtil.isShowUserPro(this.loginWindow, this.context);
      InitUtil.isShowLogo(this.loginWindow, this.context);
      this.agreeView = (TextView)this.loginWindow.findViewById(ResourceUtil.getId(this.context, "reg_agree"));
      this.agreeView.setOnClickListener(this);
      this.loginWindow.findViewById(ResourceUtil.getId(this.context, "checkbox"));
      String agreeText = this.agreeView.getText().toString();
      this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_regist_terms"));
      this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_regist_terms"));
      this.agreeView.setText(new SpannableStringBuilder(agreeText));
   }

   @Override
   public final void onClick(View view) {
      int id = view.getId();
      if (id == ResourceUtil.getId(this.context, "reg_phone_back_btn")) {
         new LoginLayout(this.loginWindow, ResourceUtil.getLayoutId(this.context, "sylavel_login_dialog"));
      } else if (id == ResourceUtil.getId(this.context, "get_regist_code")) {
         String phoneNum = this.phoneEdit.getEditableText().toString();
         // The number must be exactly 11 characters after trimming; any other length only shows a
         // tip and sends nothing.
         if (phoneNum.trim().length() != 11) {
            ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_input_your_number")));
         } else {
            // Sends game id, channel id, the number and the purpose "register" through RSAUtils
            // and then Base64, as one "param" entry, to user/get_pin2.
            String paramValue = RSAUtils.getRegisterAndLoginParams(new String[]{SDKSettings.gameId, SDKSettings.channelId}, new String[]{phoneNum}, new String[]{"register"}, false);
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("param", Utils.getBase64(paramValue));
            HttpRequest.doPostAsync(1, "user/get_pin2", paramMap, new RegistCodeCallback(this, (Activity)this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_get_phone_code"))));
         }
      } else if (id == ResourceUtil.getId(this.context, "phone_phone_next_btn")) {
         String phoneNum = this.phoneEdit.getEditableText().toString();
         String code = this.codeEdit.getEditableText().toString();
         // Stored before validation so VerifyPinCallback can pass the number on to SetPwdDialog
         // once the code is accepted.
         this.phone = phoneNum;
         Utils.getMD5("/api/verify_pin.php" + phoneNum + code);
         if (phoneNum.trim().length() != 11) {
            ToastUtil.show(this.context, "请输入11位手机号码");
         } else if (!code.equals("") && code.trim().length() != 0) {
            String paramValue = RSAUtils.getRegisterAndLoginParams(null, new String[]{phoneNum}, new String[]{"register", code}, false);
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("param", Utils.getBase64(paramValue));
            HttpRequest.doPostAsync(1, "user/verify_pin", paramMap, new VerifyPinCallback(this, (Activity)this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_get_phone_code"))));
         } else {
            ToastUtil.show(this.context, "请输入验证码");
         }
      } else if (id == ResourceUtil.getId(this.context, "reg_agree")) {
         this.loginWindow.gotoRegistItem(2);
      }

   }

   /**
    * Counts down on getCodeBtn after a code has been requested, and enables the button again when
    * time runs out.
    */
   final class RegistCodeTimer extends CountDownTimer {
      private PhoneRegisterDialog owner;

      /**
       * owner is the enclosing dialog, so a timer must be created through an instance, as in
       * owner.new RegistCodeTimer(...).
       */
      public RegistCodeTimer(long millisInFuture, long countDownInterval) {
         super(millisInFuture, countDownInterval);
         this.owner = PhoneRegisterDialog.this;
      }

      @Override
      public final void onFinish() {
         this.owner.getCodeBtn.setEnabled(true);
         // Resets the label to the get-code text from resources once the countdown is over.
         this.owner.getCodeBtn.setText("");
         this.owner.getCodeBtn.setText(ResourceUtil.getStringId(this.owner.context, "sylavel_get_code"));
      }

      @Override
      public final void onTick(long millisUntilFinished) {
         // Shows whole seconds left by integer division: 59500 ms remaining gives 59, so the label
         // ends in "59s".
         this.owner.getCodeBtn.setText(this.owner.context.getString(ResourceUtil.getStringId(this.owner.context, "sylavel_get_code_time")) + millisUntilFinished / 1000L + "s");
      }
   }
}
