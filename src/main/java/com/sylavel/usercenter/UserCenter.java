/*
 * Base class for user-centre screens: onShow puts the given layout into the shared login dialog,
 * looks up the back text and the five buttons, and registers this object as the click listener for
 * all six. Subclasses supply onClick to tell the buttons apart, and the view fields stay null
 * until onShow has run.
 */
package com.sylavel.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylavel.login.LoginDialog;
import com.sylavel.util.ResourceUtil;

public abstract class UserCenter implements View.OnClickListener {

	public Context context;

	public LoginDialog loginDialog;
	public TextView back;
	public Button modifyPwd, findPwd, bandEmail, bandPhone, commit;
	
	public void onShow(LoginDialog mLoginDialog, int layoutId) {
		loginDialog = mLoginDialog;
		loginDialog.setContentView(layoutId);
		// context is taken from the dialog before the lookups below, since each ResourceUtil.getId
		// call needs it.
		context = loginDialog.context;
		back = (TextView) loginDialog.findViewById(ResourceUtil.getId(context,
				"usercener_back"));
		modifyPwd = (Button) loginDialog.findViewById(ResourceUtil.getId(
				context, "modify_pwd"));
		findPwd = (Button) loginDialog.findViewById(ResourceUtil.getId(context,
				"find_pwd"));
		bandEmail = (Button) loginDialog.findViewById(ResourceUtil.getId(
				context, "band_email"));
		bandPhone = (Button) loginDialog.findViewById(ResourceUtil.getId(
				context, "band_phone"));
		commit = (Button) loginDialog.findViewById(ResourceUtil.getId(context,
				"usercenter_commit"));

		modifyPwd.setOnClickListener(this);
		findPwd.setOnClickListener(this);
		bandEmail.setOnClickListener(this);
		bandPhone.setOnClickListener(this);
		back.setOnClickListener(this);
		commit.setOnClickListener(this);

	}

	/**
	 * Left for subclasses; nothing in this class calls it.
	 */
	public abstract void onButtonClick();
}
