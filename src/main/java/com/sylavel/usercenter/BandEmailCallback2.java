package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.ResourceUtil;

final class BandEmailCallback2 extends BaseHttpResponse {
	final BandEmailDialog builder;
	BandEmailCallback2(BandEmailDialog builder, Activity act, String msg) {
		super(act, msg);
		this.builder = builder;
	}

	@Override
	public final void onSuccess(final int code, String resPoneseInfo) {
		System.out.println("code="+code+",msg="+resPoneseInfo);
		switch (code) {
		case 0:
			BindTipDialog.Builder dialogBuilder =new BindTipDialog.Builder(builder.context);
			dialogBuilder.setPositiveButton(new DismissOnClickListener(this,dialogBuilder));
			BindTipDialog dialog =dialogBuilder.Create();
			dialog.show();
			break;
					
		case -9:
			DismissOnClickListener.show(builder.context,builder.context.getString(ResourceUtil.getStringId(builder.context, "sylavel_band_email_fail_9")));
			break;
		case -8:
			DismissOnClickListener.show(builder.context,builder.context.getString(ResourceUtil.getStringId(builder.context, "sylavel_band_email_fail_8")));
			break;
		case -7:
			DismissOnClickListener.show(builder.context,builder.context.getString(ResourceUtil.getStringId(builder.context, "sylavel_band_email_fail_7")));
			break;
		case 1:
			DismissOnClickListener.show(builder.context,builder.context.getString(ResourceUtil.getStringId(builder.context, "sylavel_band_email_fail_1")));
			break;
		default:
			DismissOnClickListener.show(builder.context,builder.context.getString(ResourceUtil.getStringId(builder.context, "sylavel_band_email_fail_fu1")));
			break;
		}
	}

	@Override
	public final void onError(int code, String resPoneseInfo) {
		DismissOnClickListener.show(builder.context,builder.context.getString(ResourceUtil.getStringId(builder.context, "sylavel_request_time_out_tip")));
	}
}
