/*
 * Shows a toast for the reply to a phone-binding verification sent by BandPhoneDialog. Code 0
 * shows the success string, -1 shows the failure string, and any other code shows nothing. A
 * request error shows the timeout tip.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.ResourceUtil;

final class BandPhoneCallback2 extends BaseHttpResponse {
	private BandPhoneDialog dialog;

	BandPhoneCallback2(BandPhoneDialog dialog, Activity act, String msg) {
		super(act, msg);
		this.dialog = dialog;
	}

	@Override
	public final void onSuccess(int code, String resPoneseInfo) {
		System.out.println("code="+code+",msg="+resPoneseInfo);
		// Codes other than 0 and -1, for example -7, end here with no message at all.
		if (code == 0) {

			DismissOnClickListener.show(dialog.context,dialog.context.getString( ResourceUtil.getStringId(dialog.context,"sylavel_band_phone_success")));

		} else if (code == -1) {

			DismissOnClickListener.show(dialog.context,dialog.context.getString( ResourceUtil.getStringId(dialog.context,"sylavel_band_phone_fail")));
		}
	}

	@Override
	public final void onError(int code, String resPoneseInfo) {
		DismissOnClickListener.show(dialog.context,dialog.context.getString( ResourceUtil.getStringId(dialog.context,"sylavel_request_time_out_tip")));
	}
}
