/*
 * Runs the first step of phone registration. The user enters an 11-character number and requests a
 * PIN through user/get_pin2, which starts a 60-second countdown on the code button, then submits
 * the number and the PIN to user/verify_pin. The number from that last attempt is kept in the
 * phoneNo field, and the server's success message is kept in phoneToken. Both are handed to
 * PhoneRegistSetPwdLayout, which sets the password. The constructor swaps the dialog's content
 * before any views are looked up, and onClick routes every button.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 手机注册界面
 */
public class PhoneRegistLayout implements View.OnClickListener {
	private Context context;
	private LoginDialog loginDialog;
	private Button phoneResgistBack;
	private Button registPhoneNext;
	private EditText phoneRegistEdit;
	private EditText phoneRegistCodeEdit;
	private Button phoneRegistCode;
	private TextView agreeText;
	private CheckBox checkBox;
	/**
	 * Holds the message returned by a successful verify_pin call. It is set only in that callback,
	 * just before it is passed on to the set-password screen.
	 */
	private String phoneToken;
	/**
	 * Set by registByPhoneNext on every attempt, before validation, so it holds the last number
	 * entered; getRegistCodeLogic uses a local variable of the same name and leaves this field
	 * alone.
	 */
	private String phoneNo;

	public PhoneRegistLayout(LoginDialog loginDialog, int layoutId) {
		context = loginDialog.context;
		this.loginDialog = loginDialog;
		// setContentView must come before the findViewById calls below, since they search the
		// newly set layout.
		loginDialog.setContentView(layoutId);
		phoneResgistBack = (Button) loginDialog.findViewById(ResourceUtil.getId(context, "reg_phone_back_btn"));
		phoneResgistBack.setOnClickListener(this);

		phoneRegistCode = (Button) loginDialog.findViewById(ResourceUtil.getId(context, "get_regist_code"));
		phoneRegistCode.setOnClickListener(this);

		phoneRegistEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context, "reg_phone_edit"));
		phoneRegistCodeEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context, "reg_code_edit"));
		registPhoneNext = (Button) loginDialog.findViewById(ResourceUtil.getId(context, "phone_phone_next_btn"));
		registPhoneNext.setOnClickListener(this);

		phoneRegistCode = (Button) loginDialog.findViewById(ResourceUtil.getId(context, "get_regist_code"));
		InitUtil.isShowUserPro(loginDialog, context);
		InitUtil.isShowLogo(loginDialog, context);
		setTextColor();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch compares the clicked id with a resource id looked up by name; reg_agree
		// reaches this method only because setTextColor registers the listener on that view.
		if (id == ResourceUtil.getId(context, "reg_phone_back_btn")) {
			LoginLayout layout = new LoginLayout(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
		} else if (id == ResourceUtil.getId(context, "get_regist_code")) {
			// 点击获取注册验证码
			getRegistCodeLogic();
		} else if (id == ResourceUtil.getId(context, "phone_phone_next_btn")) {
			registByPhoneNext();
		} else if (id == ResourceUtil.getId(context, "reg_agree")) {
			loginDialog.gotoRegistItem(2);
		}
	}

	/**
	 * Looks up the agreement text and the checkbox, makes the agreement text clickable through
	 * this listener, and sets its text back as a SpannableStringBuilder built from the current
	 * text.
	 */
	private void setTextColor() {
		agreeText = (TextView) loginDialog.findViewById(ResourceUtil.getId(context, "reg_agree"));
		agreeText.setOnClickListener(this);
		checkBox = (CheckBox) loginDialog.findViewById(ResourceUtil.getId(context, "checkbox"));
		String text = agreeText.getText().toString();
		int fstart = text.indexOf(context.getString(ResourceUtil.getStringId(context, "sylavel_regist_terms")));
		int end = fstart + context.getString(ResourceUtil.getStringId(context, "sylavel_regist_terms")).length();
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		
		agreeText.setText(style);
	}

	/**
	 * 获取验证码逻辑
	 */
	private void getRegistCodeLogic() {
		String phoneNo = phoneRegistEdit.getEditableText().toString();
		// 设置条件如果所输入的号码为不是11位单位为不是手机号码
		if (phoneNo.trim().length() != 11) {
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_input_your_number")));
			return;
		}
		// The game and channel ids, the phone number and the "register" purpose fill the three
		// array slots, and the last flag is false here; the result is Base64-encoded into "param".
		String paramValue = RSAUtils.getRegisterAndLoginParams(new String[] { SDKSettings.gameId, SDKSettings.channelId },
				new String[] { phoneNo }, new String[] { "register" }, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("param", Utils.getBase64(paramValue));
		HttpRequest.doPostAsync(1, "user/get_pin2", map,
				new ShHttpResponse((Activity) context, context.getString(ResourceUtil.getStringId(context, "sylavel_get_phone_code"))) {

					@Override
					public void onSuccess(int code, String message) {
						// 返回数据0成功，执行后面动作
						System.out.println("code=" + code + ",msg=" + message);
						// Code 0 starts the countdown; -4 shows the already-registered message;
						// any other code shows the generic get-code failure.
						if (code == 0) {
							getCodeSuccess();

						} else if (code == -4) {
							ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_phone_have_registered")));
						} else {
							ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_get_phone_code_fail")));
						}
					}

					@Override
					public void onError(int code, String msg) {
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_reRquest_time_out_tip")));
					}
				});

	}

	/**
	 * 获取验证码成功的回调
	 */
	private void getCodeSuccess() {
		// 设置验证码按钮不可用
		phoneRegistCode.setEnabled(false);
		// 设置验证码按钮显示秒数
		phoneRegistCode.setText("60s");
		// Ticks every 1000 ms for 60000 ms; the button stays disabled until onFinish re-enables
		// it, so the user cannot request a new code during that window.
		TimeCount time = new TimeCount(60000, 1000);
		time.start();
	}

	/**
	 * 调用验证码接口
	 */
	private void registByPhoneNext() {
		String phoneNo = phoneRegistEdit.getEditableText().toString();
		String code = phoneRegistCodeEdit.getEditableText().toString();
		this.phoneNo = phoneNo;
		String pre_md5 = "/api/verify_pin.php" + phoneNo + code;
		String param = Utils.getMD5(pre_md5);
		// The same 11-character check as getRegistCodeLogic runs first; an empty or
		// whitespace-only code is then rejected before any request goes out.
		if (phoneNo.trim().length() != 11) {
			ToastUtil.show(context, "请输入11位手机号码");
			return;
		}
		if (code.equals("") || code.trim().length() == 0) {
			ToastUtil.show(context, "请输入验证码");
			return;
		}
		// Unlike the get-code call, the ids slot is null, and the code travels with "register" in
		// the third array.
		String paramValue = RSAUtils.getRegisterAndLoginParams(null, new String[] { phoneNo }, new String[] { "register", code }, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("param", Utils.getBase64(paramValue));
		HttpRequest.doPostAsync(1, "user/verify_pin", map,
				new ShHttpResponse((Activity) context, context.getString(ResourceUtil.getStringId(context, "sylavel_get_phone_code"))) {

					@Override
					public void onSuccess(int code, String message) {
						// 成功时返回的是注册令牌，不写入日志
						System.out.println("code=" + code);
						// On code 0 the whole message is kept as phoneToken; the set-password
						// screen later parses it as JSON. Codes -7 and -8 show their own messages,
						// and any other code shows the input-failure message.
						if (code == 0) {
							phoneToken = message;
							verifySuccess();
						} else if (code == -7) {
							ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_phone_has_band")));
						} else if (code == -8) {
							ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_account_has_band")));
						} else {
							ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_input_phone_code_fail")));
						}
					}

					@Override
					public void onError(int code, String msg) {
						// Unlike the other callbacks, the raw error message is shown here rather
						// than a resource string.
						ToastUtil.show(context, "msg=" + msg);
					}
				});

	}

	/**
	 * 调用验证码成功的回调
	 */
	private void verifySuccess() {
		initPhoneRegistDone();
	}

	/**
	 * 验证验证码成功后启动设置密码界面
	 */
	private void initPhoneRegistDone() {
		// Building the set-password layout replaces the dialog content; the phone number and token
		// passed here are the only state that carries over.
		PhoneRegistSetPwdLayout layout = new PhoneRegistSetPwdLayout(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_phone_regist_set_pwd"), phoneNo,
				phoneToken);

	}

	/*
	 * 自定义倒计时的类
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the fraction: 59400 ms left shows the prefix followed by
			// "59s".
			phoneRegistCode.setText(context.getString(ResourceUtil.getStringId(context, "sylavel_get_code_time")) + millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			phoneRegistCode.setEnabled(true);
			phoneRegistCode.setText("");
			// The int overload of setText treats the value as a string resource id, so the button
			// shows the sylavel_get_code text again.
			phoneRegistCode.setText(ResourceUtil.getStringId(context, "sylavel_get_code"));
		}
	}
}
