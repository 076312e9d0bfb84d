/*
 * Handles the server reply to an email-binding request from a UserCenterBandEmail screen and turns
 * each result code into feedback. A zero code opens a BindTipDialog whose OK button, through
 * BandEmailOkListener, returns to UserCenterActivity; other codes and transport errors show a
 * toast looked up from a string resource by name.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class BandEmailCallback extends BaseHttpResponse{
	/**
	 * Package-visible because BandEmailOkListener reads it to start the next activity; its context
	 * also supplies every toast and string lookup here.
	 */
	final UserCenterBandEmail bandEmail;
	
	BandEmailCallback(UserCenterBandEmail bandEmail, Activity myActivity, String dialogMessage){
		super(myActivity, dialogMessage);
		this.bandEmail=bandEmail;
	}
	@Override
	public final void onSuccess(int errCode, String result) {
		System.out.println("code="+errCode+",msg="+result);
		// Codes -7, -8, -9 and 1 each map to their own message; any other non-zero code, such as
		// -3, falls to the generic failure text.
		switch(errCode){
		case 0:
			BindTipDialog.Builder builder=new BindTipDialog.Builder(this.bandEmail);
			builder.setPositiveButton(new BandEmailOkListener(this));
			builder.Create().show();
			break;
		case -7:
			ToastUtil.show(this.bandEmail.context, bandEmail.context.getString(ResourceUtil.getStringId(this.bandEmail.context, "sylavel_band_email_fail_7")));
			break;
		case -8:
			ToastUtil.show(this.bandEmail.context, bandEmail.context.getString(ResourceUtil.getStringId(this.bandEmail.context, "sylavel_band_email_fail_8")));
			break;
		case -9:
			ToastUtil.show(this.bandEmail.context, bandEmail.context.getString(ResourceUtil.getStringId(this.bandEmail.context, "sylavel_band_email_fail_9")));
			break;
		case 1:
			ToastUtil.show(this.bandEmail.context, bandEmail.context.getString(ResourceUtil.getStringId(this.bandEmail.context, "sylavel_band_email_fail_1")));
			break;
		default:
			ToastUtil.show(this.bandEmail.context, bandEmail.context.getString(ResourceUtil.getStringId(this.bandEmail.context, "sylavel_band_email_fail_fu1")));
			break;
		}
	}
	/**
	 * Any transport failure, whatever errCode holds, shows the same timeout tip.
	 */
	@Override
	public final void onError(int errCode, String errMsg) {
		ToastUtil.show(this.bandEmail.context, bandEmail.context.getString(ResourceUtil.getStringId(this.bandEmail.context, "sylavel_request_time_out_tip")));
	}

}
