/*
 * Applies server-driven feature switches to login UI elements. ControlKFSwitch decodes an integer
 * bit mask into static SDKSettings flags. It must run before the other methods read those flags to
 * decide whether to hide the logo, open the email-binding dialog or hide the user-agreement row.
 */
package com.sylavel.init;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylavel.login.LoginDialog;
import com.sylavel.usercenter.BandEmail;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.ToastUtil;

public class InitUtil {
	private static final String switchState = "1";
	/**
	 * INVISIBLE hides the logo but keeps its space in the layout.
	 */
	public static void isShowLogo(Dialog loginDialog,Context context) {

		ImageView ivShowLogo = (ImageView) loginDialog.findViewById(ResourceUtil.getId(context,
				"iv_logo"));
		if (ivShowLogo != null && !SDKSettings.isShowLogo) {
			ivShowLogo.setVisibility(View.INVISIBLE);

		}
	}
	/**
	 * Reads bits from least significant upward: bit 0 sets isShowEmail, bit 1 isShowUserPro, bit 2
	 * isShowKF and bit 3 isShowLogo. For example, 5 gives "101", which turns on email and KF.
	 * Higher bits are ignored. Flags are only ever set to true, so a flag turned on earlier stays
	 * on.
	 */
	public static void ControlKFSwitch(int bswitch) {
		String binaryStr = Integer.toBinaryString(bswitch);
		for (int i = 0; i < binaryStr.length(); i++) {
			// Takes the single character i places from the right end of the binary string.
			String bit = binaryStr.substring(binaryStr.length() - i - 1,
					binaryStr.length() - i);
			switch (i) {
			case 0:
				if(bit.equals(switchState)){
					SDKSettings.isShowEmail = true;
				}
				break;
			case 1:
				if(bit.equals(switchState)){
					SDKSettings.isShowUserPro = true;
				}
				break;
			case 2:
				if(bit.equals(switchState)){
					SDKSettings.isShowKF = true;
				}
				break;
			case 3:
				if(bit.equals(switchState)){
					SDKSettings.isShowLogo = true;
				}
				break;
				
			default:
				break;
			}
		}
		
	}
	/**
	 * When the email flag is off, no dialog opens and a toast says the feature is not open yet.
	 */
	public static void isShowEmail(LoginDialog loginDialog,Context context) {
		if (SDKSettings.isShowEmail) {
			new BandEmail().onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_band_email_dialog"));
		} else {
			ToastUtil.show(context, "该功能暂未开放。");
		}
	}
	public static void isShowUserPro(LoginDialog loginDialog,Context context) {
		// The agreement row is removed with GONE, so the rest of the login layout closes the gap.
		if (!SDKSettings.isShowUserPro) {
			RelativeLayout rlRegisterAgree = (RelativeLayout) loginDialog.findViewById(ResourceUtil.getId(context,
					"rl_register_agree"));
			rlRegisterAgree.setVisibility(View.GONE);
		}
	}
}
