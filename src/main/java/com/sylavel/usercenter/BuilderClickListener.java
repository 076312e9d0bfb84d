/*
 * Passes the tip dialog's confirm-button click on to the DialogInterface listener stored on its
 * Builder.
 */
package com.sylavel.usercenter;

import android.content.DialogInterface;
import android.view.View;

/**
 * 确定键点击事件
 */
final class BuilderClickListener implements View.OnClickListener {
	private BindTipDialog.Builder builder;

	BuilderClickListener(BindTipDialog.Builder builder) {
		this.builder = builder;
	}
	
	@Override
	public final void onClick(View v) {
		// Passes the static BindTipDialog.dialog, the latest one created, with BUTTON_POSITIVE as
		// the button code, whichever dialog the click came from.
		builder.positiveListener.onClick(BindTipDialog.dialog,DialogInterface.BUTTON_POSITIVE);
	}
}
