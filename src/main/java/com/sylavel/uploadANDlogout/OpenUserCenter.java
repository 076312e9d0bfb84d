/*
 * Opens the user center in one of two ways, chosen by SDKSettings.isThirdLogin. Without
 * third-party login it shows an AlertDialog whose title, message and single confirm button come
 * from string resources, and the button only dismisses it. With third-party login it instead calls
 * onUserCenterCallback(true, OPENTHIRDUSERCENTER) on the caller's callback.
 */
package com.sylavel.uploadANDlogout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.third.base.SdkCallback;

/*
 * 打开个人中心类
 */

public class OpenUserCenter {
	/*
	 * OPENTHIRDUSERCENTER 第三方个人中心
	 */
	public static final String OPENTHIRDUSERCENTER = "openThirdUserCenter";

	public static void OpenUserCenter(Activity mActivity, SdkCallback tCallBack) {
		if (!SDKSettings.isThirdLogin) {//普通方式进入个人中心
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(mActivity.getString(ResourceUtil.getStringId(mActivity,
					"sylavel_usercenter_info")));
			builder.setTitle(mActivity.getString(ResourceUtil.getStringId(mActivity,
					"sylavel_usercenter")));
			builder.setPositiveButton(
					mActivity.getString(ResourceUtil.getStringId(mActivity, "sylavel_sure")),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {//第三方方式进入个人中心
			tCallBack.onUserCenterCallback(true, OPENTHIRDUSERCENTER);
		}

	}

}
