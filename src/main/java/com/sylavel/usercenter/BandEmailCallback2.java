/*
 * Turns the server's reply to an email-binding request made from a BandEmailDialog into feedback
 * for the user. A success code opens a BindTipDialog, and confirming it clears the dialog's
 * password and email fields through DismissOnClickListener. Each known failure code and every
 * unknown code shows its own toast, and a request error shows the timeout tip.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.ResourceUtil;

final class BandEmailCallback2 extends BaseHttpResponse {
	/**
	 * Source of the context used for every toast and for the tip dialog, and of the fields that
	 * are cleared after success.
	 */
	final BandEmailDialog bandEmailDialog;
	BandEmailCallback2(BandEmailDialog bandEmailDialog, Activity act, String msg) {
		super(act, msg);
		this.bandEmailDialog = bandEmailDialog;
	}

	/**
	 * The result code picks the message. Codes -9, -8, -7 and 1 each map to their own string
	 * resource, and any other non-zero code, for example -3, falls to the "fu1" string.
	 */
	@Override
	public final void onSuccess(final int code, String resPoneseInfo) {
		System.out.println("code="+code+",msg="+resPoneseInfo);
		switch (code) {
		case 0:
			// The Builder is passed into the listener so that the confirm click can dismiss the
			// dialog this Builder creates.
			BindTipDialog.Builder dialogBuilder =new BindTipDialog.Builder(bandEmailDialog.context);
			dialogBuilder.setPositiveButton(new DismissOnClickListener(this,dialogBuilder));
			BindTipDialog dialog =dialogBuilder.Create();
			dialog.show();
			break;
					
		case -9:
			DismissOnClickListener.show(bandEmailDialog.context,bandEmailDialog.context.getString(ResourceUtil.getStringId(bandEmailDialog.context, "sylavel_band_email_fail_9")));
			break;
		case -8:
			DismissOnClickListener.show(bandEmailDialog.context,bandEmailDialog.context.getString(ResourceUtil.getStringId(bandEmailDialog.context, "sylavel_band_email_fail_8")));
			break;
		case -7:
			DismissOnClickListener.show(bandEmailDialog.context,bandEmailDialog.context.getString(ResourceUtil.getStringId(bandEmailDialog.context, "sylavel_band_email_fail_7")));
			break;
		case 1:
			DismissOnClickListener.show(bandEmailDialog.context,bandEmailDialog.context.getString(ResourceUtil.getStringId(bandEmailDialog.context, "sylavel_band_email_fail_1")));
			break;
		default:
			DismissOnClickListener.show(bandEmailDialog.context,bandEmailDialog.context.getString(ResourceUtil.getStringId(bandEmailDialog.context, "sylavel_band_email_fail_fu1")));
			break;
		}
	}

	/**
	 * Covers a failed request, as opposed to a reply that carries an error code, so it shows the
	 * timeout tip whatever the code.
	 */
	@Override
	public final void onError(int code, String resPoneseInfo) {
		DismissOnClickListener.show(bandEmailDialog.context,bandEmailDialog.context.getString(ResourceUtil.getStringId(bandEmailDialog.context, "sylavel_request_time_out_tip")));
	}
}
