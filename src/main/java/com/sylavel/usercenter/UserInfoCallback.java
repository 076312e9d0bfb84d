/*
 * Refreshes the shared account state in SDKSettings from a user-info reply and updates
 * UserCenterActivity's email and phone icons to match. Only a zero code with a parsable body
 * changes anything; other codes and transport errors are ignored.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.SDKSettings;
import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoCallback extends BaseHttpResponse{
	private UserCenterActivity owner;
	
	UserInfoCallback(UserCenterActivity owner,Activity myActivity, String dialogMessage){
		super(null, dialogMessage);
		this.owner=owner;
	}
	@Override
	public final void onSuccess(int errCode, String result) {
		try{
			JSONObject json = null;
			if (errCode == 0) {
				json = new JSONObject(result);
				// A missing uid or uname keeps the current value, while missing flags read as
				// false and a missing phone or mail becomes an empty string.
				SDKSettings.uid=json.optString("uid",SDKSettings.uid);
				SDKSettings.uname=json.optString("uname",SDKSettings.uname);
				SDKSettings.bPhoneBind=json.optBoolean("bPhoneBind");
				SDKSettings.bMailBind=json.optBoolean("bMailBind");
				SDKSettings.phone=json.optString("phone");
				SDKSettings.mail=json.optString("mail");
				// A bound email shows the unbind icon and an unbound one shows the bind icon; the
				// phone icon below follows the same rule.
				if(SDKSettings.bMailBind){
					this.owner.iv_band_email.setBackgroundResource(ResourceUtil.getDrawableId(this.owner.getApplicationContext(), "sylavel_unband_email"));
				}else{
					this.owner.iv_band_email.setBackgroundResource(ResourceUtil.getDrawableId(this.owner.getApplicationContext(), "sylavel_user_band_email"));
				}
				if(SDKSettings.bPhoneBind){
					this.owner.iv_band_phone.setBackgroundResource(ResourceUtil.getDrawableId(this.owner.getApplicationContext(), "sylavel_unband_phone"));
				}else{
					this.owner.iv_band_phone.setBackgroundResource(ResourceUtil.getDrawableId(this.owner.getApplicationContext(), "sylavel_user_band_phone"));
				}
			}
		}catch(JSONException e){
			// a malformed response leaves the current state unchanged
		}
		
	}
	@Override
	public final void onError(int errCode, String errMsg) {
		
	}

}
