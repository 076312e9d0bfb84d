package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class BandPhoneCodeCallback extends BaseHttpResponse {
	private UserCenterBandPhone phone;

	BandPhoneCodeCallback(UserCenterBandPhone phone, Activity act, String msg) {
		super(act, msg);
		this.phone = phone;
	}

	@Override
	public final void onSuccess(int code, String resPoneseInfo) {
		// the response carries the token, so only the code is logged
		System.out.println("code=" + code);
		if (code == 0) {

			try {
				JSONObject ld = new JSONObject(resPoneseInfo);
				phone.token = ld.getString("token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			phone.isCanSendMsn = true;
			phone.getCodeSuccess();
		} else if (code == -1) {
			DismissOnClickListener.show(phone.context, phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_get_phone_code_fail")));
		} else if (code == -7) {
			DismissOnClickListener.show(phone.context, phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_band_phone_hasband")));
		} else if (code == -8) {
			DismissOnClickListener.show(phone.context, phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_band_account_hasband")));
		} else if (code == -9) {
			DismissOnClickListener.show(phone.context, phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_band_pwd_error")));
		}
	}

	@Override
	public final void onError(int code, String resPoneseInfo) {
		DismissOnClickListener.show(phone.context, phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_request_time_out_tip")));
	}
}
