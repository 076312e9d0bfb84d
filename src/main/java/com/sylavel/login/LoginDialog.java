/*
 * A Dialog that shows the login page as soon as it is constructed and can switch to a
 * registration-item page whose back button returns to account or phone registration, depending on
 * the type passed to gotoRegistItem.
 */
package com.sylavel.login;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.sylavel.init.InitUtil;
import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.usercenter.LoginLayout;
import com.sylavel.usercenter.PhoneRegistLayout;
import com.sylavel.usercenter.RegistLayout;
import com.sylavel.util.ResourceUtil;

//登录，注册处理对象
public class LoginDialog extends Dialog implements View.OnClickListener {
	public Context context;
	public LoginCallback callback;
	/**
	 * Set by gotoRegistItem; 1 returns to account registration, and any other value, including the
	 * default 0, to phone registration.
	 */
	private int RegisterType;

	/**
	 * Leaves callback null; only the three-argument constructor sets it.
	 */
	public LoginDialog(Context context) {
		super(context);
		this.context = context;
		new LoginLayout(this, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
	}

	public LoginDialog(Context context, int themeResId, LoginCallback callback) {
		super(context, themeResId);
		this.context = context;
		this.callback = callback;
		new LoginLayout(this, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
	}

	public void initLogin() {
		this.show();
	}

	private Button registItemBack;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResourceUtil.getId(context, "reg_item_back_btn")) {
			if (RegisterType == 1)
				new RegistLayout(this, ResourceUtil.getLayoutId(context, "sylavel_regist_dialog"));
			else
				new PhoneRegistLayout(this, ResourceUtil.getLayoutId(context, "sylavel_regist_phone_dialog"));
		}
	}

	public void gotoRegistItem(int Register) {
		RegisterType = Register;
		this.setContentView(ResourceUtil.getLayoutId(context, "sylavel_regist_item"));
		InitUtil.isShowLogo(this, context);
		registItemBack = (Button) this.findViewById(ResourceUtil.getId(context, "reg_item_back_btn"));
		registItemBack.setOnClickListener(this);
	}

}
