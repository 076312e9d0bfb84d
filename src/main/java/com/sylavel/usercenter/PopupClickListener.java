/*
 * Forwards every click to the activity's showPopupWindow, passing along the view that was clicked.
 */
package com.sylavel.usercenter;

import android.view.View;

final class PopupClickListener implements View.OnClickListener{
	private UserCenterActivity activity;
	
	PopupClickListener(UserCenterActivity activity){
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		this.activity.showPopupWindow(v);    
	}

}
