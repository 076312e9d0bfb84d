/*
 * Runs the last step of phone registration: the user picks a password for the verified number and
 * submits it. The constructor swaps the login dialog to this layout, shows the number, and starts
 * with the password masked. On submit it pulls the token field out of the verify reply passed in,
 * encrypts the number, password, device and game details, and posts them to user/phone_register.
 * RegisterCallback2 saves the credentials on success. The eye button toggles whether the password
 * is shown.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

public final class SetPwdDialog implements View.OnClickListener {
    /**
     * Tracks the current masking so each tap on the eye button flips it.
     */
    private boolean passwordVisible;
    private EditText pwdEdit;
    Context context;
    LoginDialog loginWindow;
    private Button completeBtn;
    private TextView phoneView;
    private ImageView showPwdBtn;
    /**
     * Holds the raw JSON reply from the pin check, not the token itself.
     */
    private String token = null;
    private String phone = null;

    public SetPwdDialog(LoginDialog loginWindow, int resid, String phone, String token) {
        this.passwordVisible = false;
        this.context = loginWindow.context;
        this.loginWindow = loginWindow;
        loginWindow.setContentView(resid);
        this.phone = phone;
        this.token = token;
        this.pwdEdit = (EditText)loginWindow.findViewById(ResourceUtil.getId(this.context, "phone_reg_pwd_edit"));
        this.completeBtn = (Button)loginWindow.findViewById(ResourceUtil.getId(this.context, "compete_btn"));
        this.completeBtn.setOnClickListener(this);
        this.phoneView = (TextView)loginWindow.findViewById(ResourceUtil.getId(this.context, "reg_phone_no"));
        this.phoneView.setText(phone);
        this.showPwdBtn = (ImageView)loginWindow.findViewById(ResourceUtil.getId(this.context, "show_pwd_btn"));
        this.showPwdBtn.setOnClickListener(this);
        this.pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        InitUtil.isShowLogo(this.loginWindow, this.context);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == ResourceUtil.getId(this.context, "compete_btn")) {
            String pwd = this.pwdEdit.getEditableText().toString();
            // Only passwords of 6 to 15 characters are sent; for example, "12345" has 5 and gets
            // the error tip.
            if (pwd != null && !pwd.equals("") && pwd.length() >= 6 && pwd.length() <= 15) {
                String token = null;
                try {
                    // If the reply cannot be parsed or has no token field, the exception is
                    // printed, token stays null, and the request is still sent.
                    token = new JSONObject(this.token).getString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The number and password, then game id, channel id, IMEI, platform and version,
                // and the token go through RSAUtils and Base64 into a single "param" entry.
                String paramValue = RSAUtils.getPhoneRegistParams(new String[]{this.phone, pwd}, new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, "android", SDKSettings.version}, token, false);
                HashMap<String, String> params = new HashMap<>();
                params.put("param", Utils.getBase64(paramValue));
                HttpRequest.doPostAsync(1, "user/phone_register", params, new RegisterCallback2(this, (Activity)this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_init_regist_ing")), pwd));
            } else {
                ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_regist_pwd_error")));
            }
        } else {
            if (view.getId() == ResourceUtil.getId(this.context, "show_pwd_btn")) {
                if (!this.passwordVisible) {
                    this.passwordVisible = true;
                    // HideReturnsTransformationMethod shows the text plainly; the early return
                    // keeps the hide branch below from undoing it.
                    this.pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    this.showPwdBtn.setImageResource(ResourceUtil.getDrawableId(this.context, "sylavel_show_pwd"));
                    return;
                }
                this.passwordVisible = false;
                this.pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                this.showPwdBtn.setImageResource(ResourceUtil.getDrawableId(this.context, "sylavel_hide_pwd"));
            }

        }
    }
}
