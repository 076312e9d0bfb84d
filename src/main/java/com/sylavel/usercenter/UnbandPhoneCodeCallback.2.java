package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.ResourceUtil;

final class UnbandPhoneCodeCallback extends BaseHttpResponse {
	private UserCenterUnbandPhone activity8;

	UnbandPhoneCodeCallback(UserCenterUnbandPhone activity8, Activity act, String msg) {
		super(act, msg);
		this.activity8 = activity8;
	}

	@Override
	public final void onSuccess(int code, String resPoneseInfo) {
		if (code == 0) {
			activity8.getCodeSuccess();
		} else if (code == -11) {
			DismissOnClickListener.show(activity8.act, activity8.act.getString(ResourceUtil
					.getStringId(activity8.act, "sylavel_your_account_unbind_phone")));
		} else if (code == -2) {
			DismissOnClickListener.show(activity8.act, activity8.act.getString(ResourceUtil
					.getStringId(activity8.act, "sylavel_find_pwd_param_error")));
		} else if (code == -1) {
			DismissOnClickListener.show(activity8.act, activity8.act.getString(ResourceUtil
					.getStringId(activity8.act, "sylavel_your_send_code_error")));
		}
	}

	@Override
	public final void onError(int code, String resPoneseInfo) {
		DismissOnClickListener.show(activity8.act, activity8.act.getString(ResourceUtil
				.getStringId(activity8.act, "sylavel_request_time_out_tip")));
	}
}
