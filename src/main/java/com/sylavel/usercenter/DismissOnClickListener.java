/*
 * Holds two jobs: a static toast helper used across the user center, and a confirm-click listener
 * for the email-binding tip that dismisses the dialog and empties the form.
 */
package com.sylavel.usercenter;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class DismissOnClickListener implements DialogInterface.OnClickListener {

	private BandEmailCallback2 bandEmailCallback;
    private BindTipDialog.Builder builder;
	/**
	 * Used for the confirm-click role. Both references are needed by onClick, which would fail if
	 * they were left out.
	 */
	DismissOnClickListener(BandEmailCallback2 bandEmailCallback, BindTipDialog.Builder builder) {
		this.bandEmailCallback=bandEmailCallback;
		this.builder=builder;
	}

	/**
	 * dialog消失和清空
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
				// Dismisses first and then empties the email dialog's password and email fields,
				// so the next binding attempt starts blank.
				builder.dialogDismiss();
				bandEmailCallback.bandEmailDialog.pwdEdit.setText(null);
				bandEmailCallback.bandEmailDialog.emailEdit.setText(null);
	}

	/**
	 * For callers that only use the static show method. An instance made this way has no builder
	 * or callback for onClick.
	 */
	public DismissOnClickListener() {}

	 /**
     * toast
     * @param context 上下文
     * @param msg 提示信息
     */
	public static void show(Context context,String msg){
		Toast t = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		t.show();
	}
}
