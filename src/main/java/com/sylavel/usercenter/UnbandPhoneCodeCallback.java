package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.ToastUtil;

class UnbandPhoneCodeCallback extends ShHttpResponse{
	final UserCenterUnbandPhone activity8;

	UnbandPhoneCodeCallback(UserCenterUnbandPhone activity8, Activity myActivity, String dialogMessage){
		super(myActivity, dialogMessage);
		this.activity8=activity8;
	}
	@Override
	public void onSuccess(int errCode, String result) {
		if (errCode == 0) {
			activity8.getCodeSuccess();
			return;
		} else if (errCode == -11) {
			ToastUtil.show(activity8.act, activity8.act.getString(ResourceUtil.getStringId(activity8.act, "sylavel_your_account_unbind_phone")));
		} else if (errCode == -2) {
			ToastUtil.show(activity8.act, activity8.act.getString(ResourceUtil.getStringId(activity8.act, "sylavel_find_pwd_param_error")));
		} else if (errCode == -1) {
			ToastUtil.show(activity8.act, activity8.act.getString(ResourceUtil.getStringId(activity8.act, "sylavel_your_send_code_error")));
		}
	}

	@Override
	public void onError(int errCode, String errMsg) {
		ToastUtil.show(activity8.act, activity8.act.getString(ResourceUtil.getStringId(activity8.act, "sylavel_request_time_out_tip")));
	}

}
