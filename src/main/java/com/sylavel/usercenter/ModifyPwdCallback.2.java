package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.DatabaseHelper2;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.Utils;

final class ModifyPwdCallback extends BaseHttpResponse {
	private String newPassword;
	private String username;

	ModifyPwdCallback(UserCenterModifyPwd pwd, Activity act, String msg,
			String newPassword, String username) {
		super(act, msg);
		this.newPassword = newPassword;
		this.username = username;
	}

	@Override
	public final void onSuccess(int code, String resPoneseInfo) {
		if (code == 0) {// 修改成功
			DismissOnClickListener.show(UserCenterModifyPwd.context,UserCenterModifyPwd.context.getString(ResourceUtil
					.getStringId(UserCenterModifyPwd.context, "sylavel_modify_pwd_success")));
			SharedPreferences sp = UserCenterModifyPwd.context.getSharedPreferences(
					"ninsw", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("password", newPassword);
			ed.commit();
			DatabaseHelper2.updateSqlPwd(username, newPassword,
					UserCenterModifyPwd.context);
			Bundle data = new Bundle();
			data.putString("status", "usercenter");
			Utils.startActivity(UserCenterModifyPwd.context, UserCenterActivity.class,
					data, Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (code == -1) {// 修改失败
			DismissOnClickListener.show(UserCenterModifyPwd.context,UserCenterModifyPwd.context.getString(ResourceUtil
					.getStringId(UserCenterModifyPwd.context, "sylavel_modify_pwd_fail")));
		} else if (code == -2) {// 参数错误
			DismissOnClickListener.show(UserCenterModifyPwd.context,UserCenterModifyPwd.context.getString(ResourceUtil
					.getStringId(UserCenterModifyPwd.context, "sylavel_http_param_error")));
		} else if (code == -9) {// 旧密码错误
			DismissOnClickListener.show(UserCenterModifyPwd.context,UserCenterModifyPwd.context.getString(ResourceUtil
					.getStringId(UserCenterModifyPwd.context, "sylavel_input_wrong_pwd")));
		}
	}

	@Override
	public final void onError(int code, String resPoneseInfo) {
		DismissOnClickListener.show(UserCenterModifyPwd.context,UserCenterModifyPwd.context.getString(ResourceUtil
				.getStringId(UserCenterModifyPwd.context, "sylavel_request_time_out_tip")));
	}
}
