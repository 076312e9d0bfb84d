/*
 * The user-center page that binds a phone number to an account in two requests. "Get code" checks
 * account, password and phone, then posts them to user/phone_bind2. When GetPhoneCodeCallback gets
 * success it starts CodeCountDownTimer on getCodeView. Submit checks account, password, phone and
 * code, stops the countdown and posts to user/phone_bind_verify, whose reply BandPhoneCallback2
 * handles. While the code field exists, an SMS content observer feeds mHandler, and the other tab
 * buttons swap in other user-center pages.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.init.InitUtil;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.RSAUtils;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SHLog;
import com.sylavel.util.SmsContentObserver;
import com.sylavel.util.Utils;

import java.util.HashMap;

/**
 * 绑定手机
 */
public final class BandPhoneDialog extends UserCenterDialog {
	/**
	 * Set up in onShow. The countdown timer and GetPhoneCodeCallback also change it, so it must
	 * exist before any code request is sent.
	 */
	EditText codeEdit;
	TextView getCodeView;
	/**
	 * Null until the first successful code request, and replaced by each later one.
	 */
	CodeCountDownTimer countDownTimer;
	/**
	 * Set to true only by GetPhoneCodeCallback after a code is sent.
	 */
	boolean isCanSendMsn=false;

	private EditText accountEdit;
	private EditText phoneEdit;
	private EditText pwdEdit;
	private SmsContentObserver observer;
	/**
	 * 绑定按钮的点击事件
	 */
	@Override
	public final void onButtonClick() {
		// The four fields are checked in screen order and only the first empty one is reported.
		// For example, an empty phone with an empty code shows only the phone message.
		String account = accountEdit.getEditableText().toString();
		String pwd = pwdEdit.getEditableText().toString();
		String phone = phoneEdit.getEditableText().toString();
		String code = codeEdit.getEditableText().toString();

		if (account == null || account.equals("")) {
			DismissOnClickListener.show(context,context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_account")));

		} else if (pwd == null || pwd.equals("")) {
			DismissOnClickListener.show(context,context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_pwd")));
		} else if (phone == null || phone.equals("")) {
			DismissOnClickListener.show(context,context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_phone")));
		} else if (code == null || code.equals("")) {
			DismissOnClickListener.show(context,context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_code")));
		} else {
			// onFinish is called by hand to put the "get code" label back and re-enable the view,
			// because cancel alone leaves the countdown text showing.
			if (countDownTimer != null) {
				countDownTimer.onFinish();
				countDownTimer.cancel();
			}
			// This request carries account, phone and code but not the password, which was already
			// sent with the code request.
			String params = RSAUtils.getRegisterAndLoginParams(null,new String[] { account, phone, code },
					null,true);
			
			HashMap<String,String> map =new HashMap<String, String>();
			map.put("param",Utils.getBase64(params));
			SHLog.i(" param ----"+Utils.getBase64(params));
			
			HttpRequest.doPostAsync(1, "user/phone_bind_verify", map, new BandPhoneCallback2(this, (Activity) context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_phone_ing"))));
		}

	}

	/**
	 * Expects the base class to have set context, dialog and bandPhoneButton in super.onShow. The
	 * find calls below only work after that layout is in place.
	 */
	@Override
	public final void onShow(LoginDialog loginDialog, int layout) {
		super.onShow(loginDialog, layout);

		// Disabling this page's own tab button marks it as current. The navigation branches in
		// onClick enable it again before they leave.
		bandPhoneButton.setEnabled(false);


		accountEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context,"usercenter_account_edit"));
		pwdEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context,"old_pwd_edit"));
		// The password and phone fields reuse the layout ids "old_pwd_edit" and "new_pwd_edit".
		phoneEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context,"new_pwd_edit"));
		codeEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context,"code_edit"));
		getCodeView = (TextView) loginDialog.findViewById(ResourceUtil.getId(context,"get_code"));
		getCodeView.setOnClickListener(this);

		if (codeEdit != null) {
			observer = new SmsContentObserver(context, mHandler);
			 Uri smsUri = Uri.parse("content://sms"); 
			 context.getContentResolver().registerContentObserver(smsUri, true,observer);
			 // Ties unregistering to codeEdit leaving the window, so leaving this page also stops
			 // SMS observation.
			 Utils.unregisterWhenDetached(codeEdit, context, observer);
		}
		
		// Pre-fills the account from the "username" entry of the "ninsw" preferences, leaving the
		// field as it is when that entry is null or empty.
		String name=Utils.getSharedPreferences(context, "ninsw", "username");
		if(name!=null&&!name.equals("")){
			accountEdit.setText(name);
		}

	}
	/**
	 * 验证码倒数
	 */
	final class CodeCountDownTimer extends CountDownTimer {
	/**
	 * Keeps the enclosing page so the timer can reach getCodeView and context. It is created
	 * through dialog.new, so it is tied to the page that asked for the code.
	 */
	private	BandPhoneDialog owner=BandPhoneDialog.this;

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public final void onFinish() {
			owner.getCodeView.setEnabled(true);
			owner.getCodeView.setText(owner.context.getString(ResourceUtil.getStringId(owner.context,"sylavel_get_code")));
		}

		@Override
		public final void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds remaining. For example, 42780 ms left shows
			// "42s".
			owner.getCodeView.setText(millisUntilFinished / 1000 + "s");
		}
	}

	/**
	 * One listener serves the tab buttons, back, submit and get-code, telling them apart by
	 * comparing the view id with ids looked up by name.
	 */
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(context,"modify_pwd")) {// 修改密码
			bandPhoneButton.setEnabled(true);
			new ModifyPwdDialog().onShow(dialog,ResourceUtil.getLayoutId(context,"sylavel_user_center_modify_pwd_dialog"));
		} else if (id == ResourceUtil.getId(context,"find_pwd")) {// 找回密码
			bandPhoneButton.setEnabled(true);
			new FindPwd().onShow(dialog,ResourceUtil.getLayoutId(context,"sylavel_user_center_find_pwd_dialog"));
		} else if (id == ResourceUtil.getId(context,"usercener_back")) {// 返回
			new LoginLayout(dialog, ResourceUtil.getLayoutId(context,"sylavel_login_dialog"));
		} else if (id == ResourceUtil.getId(context,"band_email")){//绑定邮箱
			bandPhoneButton.setEnabled(true);
			InitUtil.isShowEmail(dialog, context);
		} else if (id == ResourceUtil.getId(context,"band_phone")) {// 绑定手机
			// Builds a fresh instance of this page rather than reusing this one.
			new BandPhoneDialog().onShow(dialog,ResourceUtil.getLayoutId(context,"sylavel_user_center_band_phone_dialog"));
		} else if (id == ResourceUtil.getId(context,"usercenter_commit")) {// 提交
			onButtonClick();
		} else if (id == ResourceUtil.getId(context,"get_code")) {// 获取 验证码
			// Same checks as submit minus the code. The game and channel ids from SDKSettings go
			// in the first array of the request parameters.
			String account = accountEdit.getEditableText().toString();
			String pwd = pwdEdit.getEditableText().toString();
			String phone = phoneEdit.getEditableText().toString();

			if (account == null || account.equals("")) {
				DismissOnClickListener.show(context,context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_account")));
			} else if (pwd == null || pwd.equals("")) {
				DismissOnClickListener.show(context,context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_pwd")));
			} else if (phone == null || phone.equals("")) {
				DismissOnClickListener.show(context,context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_phone")));
			} else {
				String params = RSAUtils.getRegisterAndLoginParams(new String[] { SDKSettings.gameId,SDKSettings.channelId },new String[] { account, pwd, phone },
						null, true);
				
				
				HashMap<String,String>map =new HashMap<String, String>();
				map.put("param",Utils.getBase64( params));
				
				HttpRequest.doPostAsync(1, "user/phone_bind2", map,
						new GetPhoneCodeCallback(this, (Activity)context, context.getString(ResourceUtil.getStringId(context, "sylavel_get_phone_code"))));
			
			}

		}

	}
	
	/**
	 * Receives what SmsContentObserver reports. SmsCodeHandler gets this page so that a code read
	 * from an SMS can reach the page's fields.
	 */
	private Handler mHandler = new SmsCodeHandler(this);
}
