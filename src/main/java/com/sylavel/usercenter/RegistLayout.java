/*
 * Replaces the login dialog's content with the account registration form and handles its buttons:
 * back to login, phone registration, the terms text, the show/hide password toggle, and submit.
 * Submitting checks the terms checkbox and the password length, then posts an RSA-built,
 * Base64-encoded parameter to "user/register" with an empty account name. On success the
 * server-chosen name and the entered password are saved to the same "ninsw" preferences keys the
 * quick login reads, added as a row in the user table, and the login form is shown. A -4 reply
 * means the name exists; network errors also go to the login callback.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.init.InitUtil;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.DatabaseHelper;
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
 * 账号注册页
 * 
 */
public class RegistLayout implements View.OnClickListener {

	LoginDialog loginDialog;
	private Button backToLogin, registCompete, registByPhone;
	EditText registPwdEdit;
	private ImageView showPwd, tv_logo;
	private TextView agreeText;
	private boolean isShowPwd = false;

	private CheckBox checkBox;
	Context context;

	// 账号注册界面
	public RegistLayout(LoginDialog mLoginDialog, int layoutId) {
		context = mLoginDialog.context;
		loginDialog = mLoginDialog;
		// Each layout class swaps the shared dialog's content, so every view lookup below must
		// follow this call.
		loginDialog.setContentView(layoutId);

		backToLogin = (Button) loginDialog.findViewById(ResourceUtil.getId(
				context, "reg_back_btn"));

		registByPhone = (Button) loginDialog.findViewById(ResourceUtil.getId(
				context, "phone_reg_btn"));
		registCompete = (Button) loginDialog.findViewById(ResourceUtil.getId(
				context, "reg_compete_btn"));
		registPwdEdit = (EditText) loginDialog.findViewById(ResourceUtil
				.getId(context, "reg_pwd_edit"));
		showPwd = (ImageView) loginDialog.findViewById(ResourceUtil.getId(
				context, "show_pwd_btn"));

		InitUtil.isShowUserPro(loginDialog, context);
		InitUtil.isShowLogo(loginDialog, context);

		tv_logo = (ImageView) loginDialog.findViewById(ResourceUtil.getId(
				context, "tv_logo"));

		backToLogin.setOnClickListener(this);

		registByPhone.setOnClickListener(this);
		registCompete.setOnClickListener(this);
		showPwd.setOnClickListener(this);

		// The field starts masked, matching isShowPwd being false.
		registPwdEdit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		// This is also where checkBox is assigned, so it must run before any click reaches
		// registLogic.
		setTextColor();
	}

	private void setTextColor() {
		agreeText = (TextView) loginDialog.findViewById(ResourceUtil.getId(
				context, "reg_agree"));
		agreeText.setOnClickListener(this);

		checkBox = (CheckBox) loginDialog.findViewById(ResourceUtil.getId(
				context, "checkbox"));

		String text = agreeText.getText().toString();

		int fstart = text.indexOf(context.getString(ResourceUtil.getStringId(
				context, "sylavel_regist_terms")));
		int end = fstart
				+ (context.getString(ResourceUtil.getStringId(context,
						"sylavel_regist_terms")).length());// 协议文字的长度

		// The builder holds the text unchanged, so the terms text still shows as plain text.
		SpannableStringBuilder style = new SpannableStringBuilder(text);

		agreeText.setText(style);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(context, "reg_back_btn")) {
			// 返回按钮点击事件
			new LoginLayout(loginDialog, ResourceUtil.getLayoutId(context,
					"sylavel_login_dialog"));

		} else if (id == ResourceUtil.getId(context, "phone_reg_btn")) {// 手机注册

			new PhoneRegistLayout(loginDialog, ResourceUtil.getLayoutId(
					context, "sylavel_regist_phone_dialog"));
		} else if (id == ResourceUtil.getId(context, "reg_compete_btn")) {// 注册完成

			// The account is left empty; the name to save later comes from the reply's uname
			// field.
			registLogic("", registPwdEdit.getText().toString());
		} else if (id == ResourceUtil.getId(context, "reg_agree")) {// 服务协议点击事件

			loginDialog.gotoRegistItem(1);
		} else if (id == ResourceUtil.getId(context, "show_pwd_btn")) {
			// 显示密码点击事件
			if (!isShowPwd) {

				isShowPwd = true;
				registPwdEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				showPwd.setImageResource(ResourceUtil.getDrawableId(context,
						"sylavel_show_pwd"));

			} else { // 隐藏密码

				isShowPwd = false;
				registPwdEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				showPwd.setImageResource(ResourceUtil.getDrawableId(context,
						"sylavel_hide_pwd"));

			}

		}
	}

	/*********************** 账号注册部分 *******************************/

	private void registLogic(String account, String pwd) {

		// The checkbox is checked first, so an unticked box shows only the terms toast even when
		// the password is also invalid.
		if (!checkBox.isChecked()) {
			ToastUtil.show(context, context.getString(ResourceUtil
					.getStringId(context, "sylavel_should_agree_regist_terms")));
		} else if (pwd.length() < 6 || pwd.length() > 15) {
			ToastUtil.show(
					context,
					context.getString(ResourceUtil.getStringId(context,
							"sylavel_regist_pwd_error")));
		} else {
			// 开始注册
			String paramValue = RSAUtils.getRegisterAndLoginParams(null, new String[] {
					account, pwd }, new String[] { SDKSettings.gameId,
					SDKSettings.channelId, SDKSettings.imei, "android",
					SDKSettings.version }, true);

			HashMap<String, String> map = new HashMap<String, String>();
			// The combined parameter string is sent Base64-encoded as the single "param" field.
			map.put("param", Utils.getBase64(paramValue));
			HttpRequest.doPostAsync(
					1,
					"user/register",
					map,
					new ShHttpResponse((Activity) context, context
							.getString(ResourceUtil.getStringId(context,
									"sylavel_init_regist_ing"))) {

						@Override
						public void onSuccess(int code, String message) {
							System.out.println("code=" + code + ",msg="
									+ message);
							try {
								if (code == 0) {
									ToastUtil.show(
											context,
											context.getString(ResourceUtil
													.getStringId(context,
															"sylavel_regist_suc")));

									JSONObject msg_json = new JSONObject(
											message);
									// The value is discarded, but getString throws when "uid" is
									// missing, so such a reply lands in the catch block with the
									// failure toast.
									msg_json.getString("uid");
									String uname = msg_json.getString("uname");

									// 存SP
									SharedPreferences mySharedPreferences = context
											.getSharedPreferences("ninsw",
													Activity.MODE_PRIVATE);
									SharedPreferences.Editor editor = mySharedPreferences.edit();
									editor.putString("username", uname);
									editor.putString("password",
											pwd); // 需要保存的是注册时的密码
									// commit writes synchronously, so the saved name and password
									// are on disk before the login form is built.
									editor.commit();

									// 添加到数据库
									String timeStamp = System
											.currentTimeMillis() + "";

									// The timestamp is the current time in milliseconds as a
									// decimal string.
									excuteSql(uname, pwd, timeStamp);
									// 注册成功跳转到账号登录页
									new LoginLayout(
											loginDialog,
											ResourceUtil.getLayoutId(context,
													"sylavel_login_dialog"));
								} else if (code == -4) {
									// Only 0 and -4 are handled; any other code leaves the form as
									// it is with no message.
									ToastUtil
											.show(context,
													context.getString(ResourceUtil
															.getStringId(
																	context,
																	"sylavel_user_exited")));

								}
							} catch (JSONException e) {
								Toast.makeText(
										context,
										"注册失败！error=" + e.toString(),
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}

						// Quotes are doubled in the name and password, so O'Neil becomes 'O''Neil'
						// inside the SQL literal; the timestamp holds only digits and is added as
						// it is.
						private void excuteSql(String uname, String pwd,
								String timeStamp) {
							// 转义单引号，避免拼接的 SQL 被篡改
							String insert_sql = "insert into user(name,pwd,time) values('"
									+ uname.replace("'", "''")
									+ "','"
									+ pwd.replace("'", "''")
									+ "','"
									+ timeStamp
									+ "')";
							DatabaseHelper.excuteSql(context, insert_sql);

						}

						@Override
						public void onError(int code, String msg) {
							// The time-out tip is shown for every error code, and the message is
							// then passed on to the login callback.
							ToastUtil
									.show(context,
											context.getString(ResourceUtil
													.getStringId(
															context,
															"sylavel_request_time_out_tip")));
							loginDialog.callback.onLoginError(msg);
						}
					});
		}
	}
}
