package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.Utils;

final class BandPhoneCallback extends BaseHttpResponse{
	private UserCenterBandPhone phone;
	
	BandPhoneCallback(UserCenterBandPhone phone,Activity myActivity, String dialogMessage){
		super(myActivity, dialogMessage);
		this.phone=phone;
	}
	@Override
	public final void onSuccess(int errCode, String result) {
		System.out.println("code="+errCode+",msg="+result);
		if(errCode==0){
			TipUtil.show(phone.context, phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_band_phone_success")));
			Bundle bundle=new Bundle();
	    	bundle.putString("status", "usercenter");
	    	Utils.startActivity(phone.context, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else if(errCode==-1){
			TipUtil.show(this.phone.context, this.phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_band_phone_fail")));
		}

	}
	@Override
	public final void onError(int errCode, String errMsg) {
		TipUtil.show(this.phone.context, this.phone.context.getString(ResourceUtil.getStringId(phone.context, "sylavel_request_time_out_tip")));

	}

}
