/*
 * Replaces the login dialog's content with a customer-support panel. Phone, QQ, WeChat and service
 * hours come from SDKSettings and are shown behind fixed label prefixes. The QQ line and the back
 * button share one click handler: back rebuilds the login layout, and QQ opens a chat through the
 * mobile QQ app when it is installed.
 */
package com.sylavel.usercenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylavel.init.InitUtil;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

public class KFServiceLayout implements View.OnClickListener{
	
	private Context ct;
	private LoginDialog loginDialog;
	private TextView tvPhone,tvQQ,tvWX,tvTime;
	private Button btBack;
	
	/**
	 * Calls setContentView before any findViewById, because the lookups only resolve against the
	 * newly set layout.
	 */
	public KFServiceLayout(LoginDialog loginDialog,int layoutId) {
		this.loginDialog=loginDialog;
		ct=loginDialog.context;
		loginDialog.setContentView(layoutId);	
		
		tvPhone=(TextView) loginDialog.findViewById(ResourceUtil.getId(ct, "tv_kf_phone"));
		tvPhone.setText("客服电话："+SDKSettings.kf_phone);
		tvQQ=(TextView) loginDialog.findViewById(ResourceUtil.getId(ct, "tv_kf_QQ"));
		tvQQ.setText("客服Q Q："+SDKSettings.kf_qq);
		// The QQ line is the only text line that gets a click listener; the phone, WeChat and time
		// lines are display-only.
		tvQQ.setOnClickListener(this);
		tvWX=(TextView) loginDialog.findViewById(ResourceUtil.getId(ct, "tv_kf_WX"));
		tvWX.setText("客服微信："+SDKSettings.kf_weixin);
		tvTime=(TextView) loginDialog.findViewById(ResourceUtil.getId(ct, "tv_kf_time"));
		tvTime.setText("服务时间："+SDKSettings.kf_time);
		btBack=(Button) loginDialog.findViewById(ResourceUtil.getId(ct, "bt_back"));	
		
		btBack.setOnClickListener(KFServiceLayout.this);
		
		InitUtil.isShowLogo(loginDialog, ct);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==ResourceUtil.getId(ct, "bt_back")) {
			new LoginLayout(loginDialog, ResourceUtil.getLayoutId(ct, "sylavel_login_dialog"));
		}else if(v.getId()==ResourceUtil.getId(ct, "tv_kf_QQ")){
			// Opening the chat link without this package check could fail if no app handles the
			// mqqwpa scheme, so a toast is shown instead.
			boolean isApkExist = Utils.checkApkExist(ct, "com.tencent.mobileqq");
			if(isApkExist){
				// open a QQ chat with the support account
				ct.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+SDKSettings.kf_qq+"&version=1")));
			}else{
				ToastUtil.show(ct, ct.getString(ResourceUtil.getStringId(ct, "sylavel_uninstall_qq")));
			}
		}
	}

}
