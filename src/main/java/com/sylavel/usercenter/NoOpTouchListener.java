/*
 * Touch listener that returns false for every event, so the view's own handling still runs; the
 * activity argument is ignored.
 */
package com.sylavel.usercenter;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements View.OnTouchListener{
	NoOpTouchListener(UserCenterActivity activity){
		
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
