/*
 * Runs the last step of phone registration. It shows the verified number, collects a password with
 * a show/hide toggle, and posts it to user/phone_register together with game, channel, device and
 * version data and the token from the earlier verify step. On code 0 it parses uname from the
 * reply, saves the username and password to the "ninsw" preferences, and returns to the login
 * layout. A transport error also reports the message to the dialog's callback.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.init.InitUtil;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.RSAUtils;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册设置密码界面
 */
public class PhoneRegistSetPwdLayout implements View.OnClickListener {
	private Context context;
	private LoginDialog loginDialog;
	private EditText phoneRegistDoneEdit;
	private Button phoneRegistDoneBtn;
	private TextView phone;
	private String phoneNo;
	/**
	 * The raw verify_pin message; compete expects it to be JSON holding a "token" string.
	 */
	private String phoneToken;
	private ImageView showPwd;
	/**
	 * Starts false to match the password masking set in the constructor; each tap on show_pwd_btn
	 * flips it together with the transformation and the icon.
	 */
	private boolean isShowPwd = false;

	public PhoneRegistSetPwdLayout(LoginDialog loginDialog, int layoutId, String phoneNo, String phoneToken) {
		this.context = loginDialog.context;
		this.loginDialog = loginDialog;
		loginDialog.setContentView(layoutId);
		this.phoneNo = phoneNo;
		this.phoneToken = phoneToken;
		phoneRegistDoneEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context, "phone_reg_pwd_edit"));
		phoneRegistDoneBtn = (Button) loginDialog.findViewById(ResourceUtil.getId(context, "compete_btn"));
		phoneRegistDoneBtn.setOnClickListener(this);
		phone = (TextView) loginDialog.findViewById(ResourceUtil.getId(context, "reg_phone_no"));
		phone.setText(phoneNo);
		showPwd = (ImageView) loginDialog.findViewById(ResourceUtil.getId(context, "show_pwd_btn"));
		showPwd.setOnClickListener(this);
		phoneRegistDoneEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		InitUtil.isShowLogo(loginDialog, context);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(context, "compete_btn")) {
			compete();
		} else if (v.getId() == ResourceUtil.getId(context, "show_pwd_btn")) {
			// The flag, the transformation method and the icon change together, so the icon always
			// reflects whether the text is masked.
			if (isShowPwd == false) {
				isShowPwd = true;
				phoneRegistDoneEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPwd.setImageResource(ResourceUtil.getDrawableId(context, "sylavel_show_pwd"));
			} else {
				isShowPwd = false;
				phoneRegistDoneEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPwd.setImageResource(ResourceUtil.getDrawableId(context, "sylavel_hide_pwd"));
			}
		}
	}

	private void compete() {
		final String pwd = phoneRegistDoneEdit.getEditableText().toString();
		// Same 6–15 inclusive length rule as the change-password screen; for example, "abc12" is
		// rejected before any request.
		if (pwd == null || pwd.equals("") || pwd.length() < 6 || pwd.length() > 15) {
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_regist_pwd_error")));
			return;
		}
		String token= null;
		// If phoneToken is not valid JSON or has no "token" key, the exception is only printed,
		// token stays null, and the request is still sent.
		try {
			JSONObject tokenJson = new JSONObject(phoneToken);
			token = tokenJson.getString("token");
		} catch (JSONException e) {
			e.printStackTrace();

		}

		// Phone number and password form the first array; game id, channel id, IMEI, the platform
		// string "android" and the SDK version form the second.
		String paramValue = RSAUtils.getPhoneRegistParams(new String[] { phoneNo, pwd }, new String[] { SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei,
				"android", SDKSettings.version }, token, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("param", Utils.getBase64(paramValue));
		HttpRequest.doPostAsync(1, "user/phone_register", map,
				new ShHttpResponse((Activity) context, context.getString(ResourceUtil.getStringId(context, "sylavel_init_regist_ing"))) {

					@Override
					public void onSuccess(int code, String message) {
						System.out.println("code=" + code + ",msg=" + message);
						

						try {
							// Only code 0 and -4 are handled; other codes show nothing.
							if (code == 0) {
								// A success reply must be JSON with "uid" and "uname"; if either
								// is missing, the JSONException below shows a registration-failed
								// toast with the error text.
								JSONObject msg_json = new JSONObject(message);
								String uid = msg_json.getString("uid");
								String uname = msg_json.getString("uname");
								SharedPreferences mySharedPreferences = context.getSharedPreferences("ninsw",
										Activity.MODE_PRIVATE);
								// 实例化SharedPreferences对象
								SharedPreferences.Editor editor = mySharedPreferences.edit();
								// 用putString的方法保存数据
								editor.putString("username", uname);
								// The password stored is the one typed here, next to the
								// server-assigned uname, so the login screen has both ready.
								editor.putString("password", pwd);
								// 提交当前数据
								editor.commit();
								LoginLayout layout = new LoginLayout(loginDialog, ResourceUtil.getLayoutId(context,
										"sylavel_login_dialog"));
							} else if (code == -4) {
								ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_user_exited")));
							}
						} catch (JSONException e) {
							
							Toast.makeText(context, "注册失败！error=" + e.toString(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}

					@Override
					public void onError(int code, String msg) {
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_request_time_out_tip")));
						// Besides the time-out tip, the host's login callback receives the error
						// message, so the caller learns that registration failed.
						loginDialog.callback.onLoginError(msg);
					}
				});

	}

}
