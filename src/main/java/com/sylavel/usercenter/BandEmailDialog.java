/*
 * Lets the user bind an email to an account inside the shared LoginDialog, and sends the
 * user-center navigation buttons to the other screens. onShow must run first: it builds the base
 * views, disables this screen's own tab, and fills in the account from the "username" preference
 * that RegisterCallback saves. Submitting encrypts account, password and email, Base64-encodes the
 * result and posts it as the "param" field, with BandEmailCallback2 handling the reply.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.sylavel.util.RSAUtils;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

import java.util.HashMap;

public final class BandEmailDialog extends UserCenterDialog{
	private EditText accountEdit;
	EditText pwdEdit;
	EditText emailEdit;
	
	@Override
	public final void onButtonClick() {
		String account=accountEdit.getEditableText().toString();
    	String pwd=pwdEdit.getEditableText().toString();
    	String email=emailEdit.getEditableText().toString();
    	// Only password and email must be non-empty; an empty account is still sent.
    	if(!pwd.equals("")&&!email.equals("")){
    		String params = RSAUtils.getRegisterAndLoginParams(null, new String[]{account, pwd, email}, null, false);
			HashMap map = new HashMap();
			map.put("param", Utils.getBase64(params));
			HttpRequest.doPostAsync(1, "user/mail_bind", map, new BandEmailCallback2(this, (Activity)context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_email_ing"))));
    	}else{
    		ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_account_pwd_email_null")));
    	}
	}

	@Override
	public final void onShow(LoginDialog dialog, int layoutId) {
		super.onShow(dialog, layoutId);
		// Disabled because the user is already on the email screen; the branches in onClick that
		// leave for the password or phone screens re-enable it first.
		bandEmailButton.setEnabled(false);
		accountEdit=(EditText) dialog.findViewById(ResourceUtil.getId(context, "usercenter_account_edit"));
		// The password and email fields use the layout IDs old_pwd_edit and new_pwd_edit.
		pwdEdit=(EditText) dialog.findViewById(ResourceUtil.getId(context, "old_pwd_edit"));
        emailEdit=(EditText) dialog.findViewById(ResourceUtil.getId(context, "new_pwd_edit"));
        // A missing or empty saved name leaves the account field as the layout defines it.
        String name=Utils.getSharedPreferences(context,"ninsw","username");
        if(name!=null&&!name.equals("")) 
		 accountEdit.setText(name);
	}
	@Override
	public final void onClick(View v) {    
        int id=v.getId();
        // IDs are resolved by name on every click; a view matching none of them does nothing.
        if (id == ResourceUtil.getId(context, "modify_pwd")) {
            bandEmailButton.setEnabled(true);
            new ModifyPwdDialog().onShow(this.dialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_modify_pwd_dialog"));
        }
        else if (id == ResourceUtil.getId(context, "find_pwd")) {
            bandEmailButton.setEnabled(true);
            new FindPwd().onShow(this.dialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_find_pwd_dialog"));
        }
        else if (id == ResourceUtil.getId(context, "usercener_back")) {
            new LoginLayout(this.dialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
        }
        else if (id == ResourceUtil.getId(context, "band_email")) {
            // Tapping the email tab rebuilds this same screen in the dialog, so anything typed is
            // lost.
            new BandEmailDialog().onShow(this.dialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_band_email_dialog"));
        }
        else if (id == ResourceUtil.getId(context, "band_phone")) {
            bandEmailButton.setEnabled(true);
            new BandPhoneDialog().onShow(this.dialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_band_phone_dialog"));
        }
        else if (id == ResourceUtil.getId(context, "usercenter_commit")) {
            onButtonClick();
        }
	}
}
