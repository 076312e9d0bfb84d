/*
 * Handles the reply to the phone-binding code request sent by BandPhoneDialog. Success marks that
 * sending is allowed, locks the get-code view and starts a 60-second countdown on it. Codes -1,
 * -7, -8 and -9 each show their own toast, other codes show nothing, and a request error shows the
 * timeout tip.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机获取验证码回调
 */
final class GetPhoneCodeCallback extends BaseHttpResponse {
	private BandPhoneDialog dialog;

	GetPhoneCodeCallback(BandPhoneDialog dialog, Activity activity, String msg) {
		super(activity, msg);
		this.dialog = dialog;
	}

	@Override
	public final void onSuccess(int code, String resPoneseInfo) {
		// the response carries the token, so only the code is logged
		System.out.println("code="+code);
		if (code == 0) {// 获取验证码成功

			// A reply with no token or bad JSON only prints the stack trace; the countdown below
			// still starts.
			try {
				JSONObject json = new JSONObject(resPoneseInfo);
				json.getString("token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dialog.isCanSendMsn = true;// 设置可以发短信啦
			// 执行倒数程序
			dialog.getCodeView.setEnabled(false);
			// Sets the label at once rather than waiting for the first onTick. 60000 ms total at a
			// 1000 ms interval gives about one label update per second down to "1s", after which
			// onFinish restores the label.
			dialog.getCodeView.setText("60s");
			// 创建倒数定时器
			dialog.countDownTimer = dialog.new CodeCountDownTimer(60000,
					1000);
			dialog.countDownTimer.start();
		} else if (code == -1) {// 获取验证码失败
			// Codes outside 0, -1, -7, -8 and -9 fall through every branch and the user sees
			// nothing.
			DismissOnClickListener.show(dialog.context,
					dialog.context.getString(ResourceUtil
							.getStringId(dialog.context,
									"sylavel_get_phone_code_fail")));
		} else if (code == -7) {// 手机号已绑定
			DismissOnClickListener.show(dialog.context,
					dialog.context.getString(ResourceUtil
							.getStringId(dialog.context,
									"sylavel_band_phone_hasband")));
		} else if (code == -8) {// 帐号已经绑定
			DismissOnClickListener.show(dialog.context,
					dialog.context.getString(ResourceUtil
							.getStringId(dialog.context,
									"sylavel_band_account_hasband")));
		} else if (code == -9) {// 密码错误
			DismissOnClickListener.show(dialog.context,
					dialog.context.getString(ResourceUtil
							.getStringId(dialog.context,
									"sylavel_band_pwd_error")));
		}
	}

	/**
	 * A failed request leaves the get-code view enabled, so the user can tap again.
	 */
	@Override
	public final void onError(int code, String resPoneseInfo) {
		DismissOnClickListener.show(dialog.context,dialog.context.getString( ResourceUtil.getStringId(dialog.context, "sylavel_request_time_out_tip")));
	}
}
