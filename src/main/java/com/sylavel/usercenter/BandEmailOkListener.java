/*
 * Restarts UserCenterActivity with status "usercenter" once the user confirms the binding tip;
 * FLAG_ACTIVITY_CLEAR_TOP closes activities stacked above an existing UserCenterActivity instead
 * of adding another on top.
 */
package com.sylavel.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.util.Utils;

final class BandEmailOkListener implements DialogInterface.OnClickListener{
	private BandEmailCallback callback;
	BandEmailOkListener(BandEmailCallback callback){
		this.callback=callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Bundle bundle=new Bundle();
    	bundle.putString("status", "usercenter");
    	Utils.startActivity(this.callback.bandEmail, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

}
