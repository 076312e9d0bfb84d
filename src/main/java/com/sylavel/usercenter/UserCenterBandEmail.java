/*
 * Binds an email address to the logged-in account. onCreate shows the cached user name and wires
 * the submit control. When tapped, both inputs are checked for emptiness, encoded together with
 * the name, and posted to user/mail_bind. BandEmailHandler turns the result code into a toast. On
 * success it shows a tip dialog whose positive button reopens UserCenterActivity in its
 * "usercenter" view.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.util.RSAUtils;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户绑定邮箱
 *
 */

public class UserCenterBandEmail extends BaseUserActivity{

	/**
	 * iv_email_commit is a TextView used as the submit control.
	 */
	private TextView tv_account, iv_email_commit;
	private EditText et_email_number, et_email_pwd;
	/**
	 * Set to this activity at the end of onCreate; the handler uses it for dialogs, toasts and
	 * string lookups.
	 */
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView().setText(
				getString(ResourceUtil.getStringId(this, "sylavel_band_email")));
		baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_band_email"),
				null);

		tv_account = (TextView) findViewById(ResourceUtil.getId(this, "tv_band_account_email"));
		// The account is shown from the cached name and is the same value sent in the bind
		// request.
		tv_account.setText(SDKSettings.uname);
		et_email_number = (EditText) findViewById(ResourceUtil.getId(this, "et_email_input"));
		et_email_pwd = (EditText) findViewById(ResourceUtil.getId(this, "et_email_pwd_input"));
		iv_email_commit = (TextView) findViewById(ResourceUtil.getId(this, "iv_email_band_commit"));
		// Clicks are sent to this activity's onClick, which first passes them to BaseUserActivity
		// so the title-bar buttons keep working.
		iv_email_commit.setOnClickListener(this);
		context = UserCenterBandEmail.this;
	}

	@Override
	public void onClick(View v) {
		// The base class handles the title-bar buttons before the submit check below.
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceUtil.getId(this, "iv_email_band_commit")) {
			String strPwd = et_email_pwd.getEditableText().toString();
			String strMail = et_email_number.getEditableText().toString();
			// The fields are not trimmed, so whitespace-only input passes this check and is sent.
			if (strPwd.equals("") || strMail.equals("")) {
				DismissOnClickListener.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_account_pwd_email_null")));
			} else {
				// The account from SDKSettings.uname, the password and the email are encoded
				// together, then Base64'd into the "param" form field.
				String param = RSAUtils.getRegisterAndLoginParams(null, new String[]{SDKSettings.uname, strPwd, strMail}, null, false);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("param", Utils.getBase64(param));
				// This activity and a waiting message are given to the handler; the response is
				// handled in BandEmailHandler.
				HttpRequest.doPostAsync(1,
						"user/mail_bind", map, new BandEmailHandler(
								(Activity) context, context
										.getString(ResourceUtil.getStringId(context,
												"sylavel_band_email_ing"))));
			}

		}
	}


	class BandEmailHandler extends ShHttpResponse {

		/**
		 * @param context 上下文
		 * @param waitMsg 提示消息
		 */
		public BandEmailHandler(Activity context, String waitMsg) {
			super(context, waitMsg);
		}

		@Override
		public void onSuccess(int code, String msg) {
			System.out.println("code="+code+",msg="+msg);
			// 0 is success. -9, -8, -7 and 1 each map to their own failure string, and any other
			// code falls to the generic one. For example, code 2 shows
			// sylavel_band_email_fail_fu1.
			switch (code) {
			case 0:
				UserCenterTipDialog.Builder builder = new UserCenterTipDialog.Builder(UserCenterBandEmail.this);
				builder.setPositiveButton(new TipDialogClickListener());
				builder.Create().show();
				break;

			case -9:
				ToastUtil.show(context,
						context.getString(ResourceUtil.getStringId(
								context,
								"sylavel_band_email_fail_9")));
				break;
			case -8:
				ToastUtil.show(context,
						context.getString(ResourceUtil.getStringId(
								context,
								"sylavel_band_email_fail_8")));
				break;
			case 1:
				ToastUtil.show(context,
						context.getString(ResourceUtil.getStringId(
								context,
								"sylavel_band_email_fail_1")));
				break;
			case -7:
				ToastUtil.show(context,
						context.getString(ResourceUtil.getStringId(
								context,
								"sylavel_band_email_fail_7")));
				break;
			default:
				ToastUtil.show(context,
						context.getString(ResourceUtil.getStringId(
								context,
								"sylavel_band_email_fail_fu1")));
				break;
			}
		}

		@Override
		public void onError(int code, String msg) {
			// Every transport error shows the same time-out tip, whatever the code.
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_request_time_out_tip")));
		}
		
		class TipDialogClickListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bundle bundle = new Bundle();
				// "usercenter" makes UserCenterActivity build its native panel, which requests
				// user info again and redraws the bind icons.
				bundle.putString("status", "usercenter");
				// FLAG_ACTIVITY_CLEAR_TOP is passed with the start request so that activities
				// above an existing user-centre instance are cleared.
				Utils.startActivity(UserCenterBandEmail.this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			
		};
		
	}

}
