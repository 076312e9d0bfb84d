/*
 * Runs the password-recovery screen inside the shared login dialog, building on the view setup and
 * fields inherited from UserCenter. onShow must run first: it binds the account and contact
 * fields, adapts the labels when email is turned off, and prefills the saved username. onClick
 * routes taps to other user-center screens or to onButtonClick. onButtonClick checks the input,
 * picks mail or phone from the contact text, sends an RSA-built, Base64-wrapped request
 * asynchronously, and maps the server's result code to a toast.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.view.View;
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

public class FindPwd extends UserCenter {
	/**
	 * Set on each submit and read later inside the async callback, so the reply is handled
	 * according to the most recent submit's channel.
	 */
	String channel="";
	private EditText accountEdit;
	private EditText findEdit;
	private TextView tvPhonetext;
	private TextView tvFindpwdTip;
	@Override
	public void onButtonClick() {
		String account=accountEdit.getEditableText().toString();
		String bind=findEdit.getEditableText().toString();
		// Both fields must be non-empty before any request is built; each missing field shows its
		// own toast and stops the submit.
		if(account==null||account.equals("")){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_account")));
			return;
		}
		if(bind==null||bind.equals("")){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_input_mailorphone")));
			return;
		}
		String para="";
		if(bind.contains("@")){
			channel="mail";
		}else{
			channel="phone";
		}
		// Game and channel ids, the account and contact pair, and the channel are passed as
		// separate arrays to the RSA helper; the resulting string is then Base64-encoded into the
		// single "param" form field.
		para=RSAUtils.getRegisterAndLoginParams(new String[]{SDKSettings.gameId,SDKSettings.channelId},new String[]{account,bind}
		,new String[]{channel},false);
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("param", Utils.getBase64(para));
		HttpRequest.doPostAsync(1, "user/pwd_getback2", map,new ShHttpResponse((Activity)context,context.getString(ResourceUtil.getStringId(context, "sylavel_find_pwd_ing"))) {
			
			@Override
			public void onSuccess(int code, String msg) {
				System.out.println("code="+code+",msg="+msg);
				// Code 0 on the mail path returns to the login layout after the toast, while the
				// phone path only toasts and stays on this screen; codes other than 0, -1, -2, -10
				// and -11 show nothing.
				if(code==0){
					if(channel.equals("mail")){
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_find_pwd_mail")));
						new LoginLayout(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
					}else if(channel.equals("phone")){
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_find_pwd_phone")));
					}
				}else if(code==-1){
					ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_find_pwd_fail")));
				}else if(code==-2){
					ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_find_pwd_param_error")));
				}else if(code==-10){
					ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_find_pwd_email_error")));
				}else if(code== -11){
					ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_find_pwd_phone_error")));
				}
			}
			
			@Override
			public void onError(int code, String msg) {
				ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_request_time_out_tip")));
			}
		});
	}
	
	@Override
	public void onShow(LoginDialog loginDialog, int layoutId) {
		super.onShow(loginDialog, layoutId);
		// Disables the inherited findPwd view while this screen is shown; the navigation branches
		// in onClick re-enable it before moving to another screen.
		findPwd.setEnabled(false);
		accountEdit=(EditText) loginDialog.findViewById(ResourceUtil.getId(context, "usercenter_account_edit"));
		findEdit=(EditText) loginDialog.findViewById(ResourceUtil.getId(context, "confirm_pwd_edit"));
		tvPhonetext=(TextView)loginDialog.findViewById(ResourceUtil.getId(context, "tv_phone_text"));
		tvFindpwdTip=(TextView)loginDialog.findViewById(ResourceUtil.getId(context, "tv_findpwd_tip"));
		// When email is turned off, the contact field is relabelled and re-hinted for phone
		// numbers only, and the tip text changes to match.
		if(!SDKSettings.isShowEmail){
			tvPhonetext.setText(ResourceUtil.getStringId(context, "sylavel_phone"));
			findEdit.setHint(ResourceUtil.getStringId(context, "sylavel_phone_input"));
			tvFindpwdTip.setText(ResourceUtil.getStringId(context, "sylavel_tip_find_pwd_tip"));
		}
		// Prefills the account from the "username" entry in the "ninsw" preferences, which
		// LoginLayout also reads; an empty or missing value leaves the field untouched.
		String name=Utils.getSharedPreferences(context, "ninsw", "username");
		if(name!=null&&!name.equals("")){
			accountEdit.setText(name);
		}		
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==ResourceUtil.getId(context, "modify_pwd")){
			findPwd.setEnabled(true);
			ModifyPwd modifyPwd=new ModifyPwd();
			modifyPwd.onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_modify_pwd_dialog"));
		}else if(v.getId()==ResourceUtil.getId(context, "find_pwd")){
			// This local shadows the inherited findPwd field only inside this branch, and it
			// rebuilds the same screen without re-enabling anything.
			FindPwd findPwd=new FindPwd();
			findPwd.onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_find_pwd_dialog"));
		}else if(v.getId()==ResourceUtil.getId(context, "usercener_back")){
			new LoginLayout(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
		}else if(v.getId()==ResourceUtil.getId(context, "band_email")){
			findPwd.setEnabled(true);
			// Email binding is delegated to InitUtil with the dialog and context instead of
			// opening a layout here.
			InitUtil.isShowEmail(loginDialog, context);
		}else if(v.getId()==ResourceUtil.getId(context, "band_phone")){
			findPwd.setEnabled(true);
			BandPhone phone=new BandPhone();
			phone.onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_band_phone_dialog"));
		}else if(v.getId()==ResourceUtil.getId(context, "usercenter_commit")){
			onButtonClick();
		}
	}

}
