/*
 * Handles the reply to a request for an unbinding verification code. A zero code makes
 * UserCenterUnbandPhone start its 60-second resend countdown; -11, -2 and -1 show specific toasts,
 * and a transport error shows the timeout tip.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.ToastUtil;

class UnbandPhoneCodeCallback extends ShHttpResponse{
	final UserCenterUnbandPhone owner;

	UnbandPhoneCodeCallback(UserCenterUnbandPhone owner, Activity myActivity, String dialogMessage){
		super(myActivity, dialogMessage);
		this.owner=owner;
	}
	@Override
	public void onSuccess(int errCode, String result) {
		if (errCode == 0) {
			owner.getCodeSuccess();
			return;
		} else if (errCode == -11) {
			ToastUtil.show(owner.act, owner.act.getString(ResourceUtil.getStringId(owner.act, "sylavel_your_account_unbind_phone")));
		} else if (errCode == -2) {
			ToastUtil.show(owner.act, owner.act.getString(ResourceUtil.getStringId(owner.act, "sylavel_find_pwd_param_error")));
		} else if (errCode == -1) {
			ToastUtil.show(owner.act, owner.act.getString(ResourceUtil.getStringId(owner.act, "sylavel_your_send_code_error")));
		}
	}

	@Override
	public void onError(int errCode, String errMsg) {
		ToastUtil.show(owner.act, owner.act.getString(ResourceUtil.getStringId(owner.act, "sylavel_request_time_out_tip")));
	}

}
