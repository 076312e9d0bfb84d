/*
 * Binds an email address to an account from a user-center dialog screen. onShow fills the account
 * field from saved preferences and disables this screen's own tab button. The commit button goes
 * through onClick to onButtonClick, which packs account, password and email through RSAUtils,
 * Base64-encodes the result into one "param" form field, and posts it asynchronously to
 * user/mail_bind. The response code chooses a success dialog or a matching toast. The other tab
 * buttons re-enable the tab and hand the dialog to another screen's onShow.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.sylavel.login.LoginDialog;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.RSAUtils;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

import java.util.HashMap;

public class BandEmail extends UserCenter{
	
	/**
	 * The three fields are looked up in onShow, so onButtonClick needs onShow to have run first on
	 * the same instance.
	 */
	private EditText accountEdit;
	private EditText pwdEdit;
	private EditText emailEdit;

	@Override
	public void onButtonClick() {
		String uname = accountEdit.getEditableText().toString();
		String pwd= pwdEdit.getEditableText().toString();
		String email = emailEdit.getEditableText().toString();
		// Only password and email are required here; an empty account value still goes on to the
		// request.
		if(pwd.equals("")||email.equals("")){
			ToastUtil.show(context,context.getString( ResourceUtil.getStringId(context, "sylavel_account_pwd_email_null")));
		}else{
			// The values go in the second array in the order account, password, email, with the
			// first and third arguments null and the flag false.
			String url = RSAUtils.getRegisterAndLoginParams(null,new String[]{uname,pwd,email}, null,false);
			HashMap<String,String> map = new HashMap<String,String>();
			
			// The whole encoded string travels under the single form key "param".
			map.put("param",Utils.getBase64(url));
			//绑定邮箱
			HttpRequest.doPostAsync(1,"user/mail_bind",map, new ShHttpResponse((Activity)context,context.getString(ResourceUtil.getStringId(context, "sylavel_band_email_ing"))){

				@Override
				public void onSuccess(int code, String message) {
					System.out.println("code="+code+",msg="+message);
					// Code 0 is the success path; -9, -8, -7 and 1 each have their own message,
					// and any other code falls to the generic failure text.
					switch(code){
					case 0:
						// Declared final so the button listener can dismiss the very dialog this
						// builder creates.
						final UserCenterTipDialog.Builder buidler = new UserCenterTipDialog.Builder(context);
						buidler.setPositiveButton(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// After success, password and email are cleared but the account
								// text stays for a further bind.
								buidler.dialogDismiss();
								pwdEdit.setText(null);
								emailEdit.setText(null);
							}
						});
						buidler.Create().show();
						break;
					case -9:
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_email_fail_9")));

						break;

					case -8:
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_email_fail_8")));

						break;

					case -7:
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_email_fail_7")));

						break;
						
					case 1:
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_email_fail_1")));

						break;
					default:
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_email_fail_fu1")));

						break;
					}
				}

				@Override
				public void onError(int code, String msg) {
					// The error code is ignored; every request failure shows the same timeout tip.
					ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_request_time_out_tip")));

				}
				
			});
		}
	
		
	}

	
	
	@Override
	public void onShow(LoginDialog loginDialog, int id) {
		
		super.onShow(loginDialog, id);
		// Disabling the inherited bandEmail button stops this screen from being reopened from
		// itself; every branch in onClick that leaves for another tab enables it again first.
		bandEmail.setEnabled(false);
		accountEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context, "usercenter_account_edit"));
		pwdEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context, "old_pwd_edit"));
		// The email is read from the view with id "new_pwd_edit" in the band-email layout.
		emailEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context, "new_pwd_edit"));
		// The account is prefilled only when a non-empty stored name exists, otherwise the field
		// keeps its layout default.
		String  name = Utils.getSharedPreferences(context, "ninsw", "username");
		if(name!=null&&!name.equals("")){
			accountEdit.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ResourceUtil.getId(context, "modify_pwd")){
			bandEmail.setEnabled(true);
			new ModifyPwd().onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_modify_pwd_dialog"));
		}else if(id == ResourceUtil.getId(context, "find_pwd")){
			bandEmail.setEnabled(true);
			new FindPwd().onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_find_pwd_dialog"));
		}else if(id == ResourceUtil.getId(context, "usercener_back")){
			new LoginLayout(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
		}else if(id == ResourceUtil.getId(context, "band_email")){
			// Unlike the other tab branches, this one leaves the button disabled and shows a fresh
			// BandEmail instance.
			new BandEmail().onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_band_email_dialog"));
		}
		else if(id == ResourceUtil.getId(context, "band_phone")){
			bandEmail.setEnabled(true);
			new BandPhone().onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_band_phone_dialog"));
		}else if(id == ResourceUtil.getId(context, "usercenter_commit")){
			onButtonClick();
		}
	}

	
	
	
}
