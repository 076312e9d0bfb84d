package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.Utils;

final class UnbandEmailCallback extends BaseHttpResponse {
	private UserCenterUnbandEmail activity6;

	UnbandEmailCallback(UserCenterUnbandEmail activity6, Activity act, String msg) {
		super(act, msg);
		this.activity6 = activity6;
	}

	@Override
	public final void onSuccess(int code, String resPoneseInfo) {
		if(code==0){
		DismissOnClickListener.show(activity6, activity6.getString(ResourceUtil
				.getStringId(activity6, "sylavel_send_email_tip")));
		Bundle data = new Bundle();
		data.putString("status", "usercenter");
		Utils.startActivity(activity6, UserCenterActivity.class,
				data, Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
	}

	@Override
	public final void onError(int code, String resPoneseInfo) {
		DismissOnClickListener.show(activity6.act, activity6.act.getString(ResourceUtil
				.getStringId(activity6.act, "sylavel_request_time_out_tip")));
	}
}
