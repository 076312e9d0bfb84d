/*
 * Shows a full-screen view of the announcement, taking its title and body from SDKSettings. The
 * login layout's marquee opens it, and its back button rebuilds that login layout.
 */
package com.sylavel.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylavel.login.LoginDialog;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;

public class LbContentLayout implements View.OnClickListener{
	
	private Context ct;
	private LoginDialog loginDialog;
	private TextView tv_lb_title,tv_lb_content;
	private Button btBack;
	
	/**
	 * The layout has to be set first so the title, content and back button lookups find views in
	 * it.
	 */
	public LbContentLayout(LoginDialog loginDialog,int layoutId) {
		this.loginDialog=loginDialog;
		ct=loginDialog.context;
		loginDialog.setContentView(layoutId);	
		
		tv_lb_title=(TextView) loginDialog.findViewById(ResourceUtil.getId(ct, "tv_lb_title"));
		tv_lb_title.setText(SDKSettings.lb_title);
		tv_lb_content=(TextView) loginDialog.findViewById(ResourceUtil.getId(ct, "tv_lb_content"));
		tv_lb_content.setText(SDKSettings.lb_content);
		btBack=(Button) loginDialog.findViewById(ResourceUtil.getId(ct, "bt_back"));	
		
		btBack.setOnClickListener(LbContentLayout.this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==ResourceUtil.getId(ct, "bt_back")) {
			new LoginLayout(loginDialog, ResourceUtil.getLayoutId(ct, "sylavel_login_dialog"));
		}
	}

}
