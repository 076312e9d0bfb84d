package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.Utils;

/**
 * 解绑手机回调
 */
final class UnbandPhoneCallback extends BaseHttpResponse {
	private UserCenterUnbandPhone activity7;

	UnbandPhoneCallback(UserCenterUnbandPhone activity7, Activity act,String msg) {
		super(act, msg);
		this.activity7 = activity7;
	}

	@Override
	public final void onSuccess(int code, String resPoneseInfo) {
		if (code == 0) {
			DismissOnClickListener.show(activity7.act, activity7.act.getString(ResourceUtil
					.getStringId(activity7.act, "sylavel_unband_success_tip")));
			Bundle data = new Bundle();
			data.putString("status", "usercenter");
			Utils.startActivity(activity7,UserCenterActivity. class,
					data, Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (code == -11) {
			DismissOnClickListener.show(activity7.act, activity7.act.getString(ResourceUtil
					.getStringId(activity7.act, "sylavel_your_account_unbind_phone")));
		} else if (code == -2) {
			DismissOnClickListener.show(activity7.act, activity7.act.getString(ResourceUtil
					.getStringId(activity7.act, "sylavel_find_pwd_param_error")));
		} else if (code == -1) {
			DismissOnClickListener.show(activity7.act, activity7.act.getString(ResourceUtil
					.getStringId(activity7.act, "sylavel_your_send_code_error")));
		} else {
			DismissOnClickListener.show(activity7.act, activity7.act.getString(ResourceUtil
					.getStringId(activity7.act, "sylavel_request_time_out_tip")));
		}
	}

	@Override
	public final void onError(int code, String resPoneseInfo) {
		DismissOnClickListener.show(activity7.act, activity7.act.getString(ResourceUtil
				.getStringId(activity7.act, "sylavel_request_time_out_tip")));
	}
}
