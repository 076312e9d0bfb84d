/*
 * Activity where the user confirms removing the phone bound to the account. It shows the phone and
 * account held in SDKSettings, requests a verification code for the current token, then sends the
 * token with the typed code to be verified. Replies arrive in UnbandPhoneCodeCallback and
 * UnbandPhoneCallback, which call back through act and getCodeSuccess. A successful code request
 * starts a 60-second countdown on the get-code view, which onDestroy cancels.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.util.RSAUtils;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.Utils;

import java.util.HashMap;

public class UserCenterUnbandPhone extends BaseUserActivity{
	/**
	 * This activity itself; the callbacks and the countdown use it as the context for toasts and
	 * string lookups.
	 */
	Activity act;
	private TextView ivCommit;
	private TextView tvPhone;
	private TextView tvAcccount;
	private TextView tvGetCode;
	private EditText etCode;
	/**
	 * Kept so onDestroy can stop the countdown before it updates views of a finished activity.
	 */
	CodeCountDown time;
	String pin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView().setText(getString(ResourceUtil.getStringId(this, "sylavel_sure_unband_phone")));
		baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_unbind_phone"), null);
		// Set before any listener is attached, so no click or reply sees it null.
		act=this;
		tvPhone=(TextView) findViewById(ResourceUtil.getId(this, "tv_unband_phone_number"));
		tvAcccount=(TextView) findViewById(ResourceUtil.getId(this, "tv_unband_account_number"));
		tvGetCode=(TextView) findViewById(ResourceUtil.getId(this, "tv_unband_get_code"));
		etCode=(EditText) findViewById(ResourceUtil.getId(this, "et_unband_code_input"));
		ivCommit=(TextView) findViewById(ResourceUtil.getId(this, "usercenter_unband_commit"));
		ivCommit.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		// Shown as SDKSettings holds them, which UserInfoCallback refreshes from the server.
		tvPhone.setText(SDKSettings.phone);
		tvAcccount.setText(SDKSettings.uname);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (time != null) time.cancel();
	}
	@Override
	public void onClick(View v) {
		// Lets the base class react to the click before the IDs below are checked.
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceUtil.getId(this, "tv_unband_get_code")) {
			getCodeRequest(SDKSettings.token);// 获取验证码请求
		} else if (id == ResourceUtil.getId(this, "usercenter_unband_commit")) {
			unBandPhoneRequest(SDKSettings.token);
		}
	}
	private void unBandPhoneRequest(String token) {
		// There is no local check, so an empty code is sent as is.
		pin=etCode.getEditableText().toString();
		String params = RSAUtils.getDecodeParams(new String[]{token,pin});
		HashMap map = new HashMap();
		map.put("param", Utils.getBase64(params));
		HttpRequest.doPostAsync(1, "userExt/unPhoneVerify", map, new UnbandPhoneCallback(this, this, getString(ResourceUtil.getStringId(this, "sylavel_band_unphone"))));
	}
	/**
	 * The token argument only gates the request; the encrypted parameters read game ID, channel ID
	 * and token from SDKSettings. An empty token sends nothing and shows no message.
	 */
	public void getCodeRequest(String token){
        if(!token.equals("")){
			String params = RSAUtils.getDecodeParams(new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.token});
			HashMap map = new HashMap();
			map.put("param", Utils.getBase64(params));
			HttpRequest.doPostAsync(1, "userExt/unPhone2", map, new UnbandPhoneCodeCallback(this, this, getString(ResourceUtil.getStringId(this, "sylavel_get_phone_code"))));
		}
	}
	final void getCodeSuccess(){
		// Disabling the view blocks new code requests until onFinish re-enables it.
		tvGetCode.setEnabled(false);
		tvGetCode.setText("60s");
		// 60000 ms in total, with a tick every 1000 ms.
		time = new CodeCountDown(60000, 1000);
		time.start();
	}
	class TimeCount extends CountDownTimer {// 验证码倒计时
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			tvGetCode.setText(getString(ResourceUtil.getStringId(act, "sylavel_get_code_time")) + millisUntilFinished / 1000 + "s");
		}
		@Override
		public void onFinish() {
			tvGetCode.setEnabled(true);
			tvGetCode.setText(getString(ResourceUtil.getStringId(act, "sylavel_get_code")));
		}
	}
	final class CodeCountDown extends CountDownTimer {

		private UserCenterUnbandPhone owner;

		public CodeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.owner = UserCenterUnbandPhone.this;

		}

		/**
		 * Integer division drops the fraction, so with 42300 ms left the view shows the prefix
		 * followed by "42s".
		 */
		@Override
		public final void onTick(long millisUntilFinished) {
			this.owner.tvGetCode.setText(owner.getString(ResourceUtil.getStringId(owner.act, "sylavel_get_code_time")) + millisUntilFinished / 1000 + "s");
		}

		@Override
		public final void onFinish() {
			this.owner.tvGetCode.setEnabled(true);
			this.owner.tvGetCode.setText(owner.getString(ResourceUtil.getStringId(owner.act, "sylavel_get_code")));
		}

	}
}
