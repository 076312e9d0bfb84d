/*
 * A themed tip dialog shown after a successful binding, put together by its Builder. Create
 * inflates the tip layout into a new dialog, stores it in the static dialog field and sends
 * confirm-button clicks to the Builder's positive listener through BuilderClickListener. The
 * static field is shared state: dialogDismiss and BuilderClickListener act on whichever dialog was
 * created last.
 */
package com.sylavel.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavel.init.InitUtil;
import com.sylavel.util.ResourceUtil;

public final class BindTipDialog extends Dialog {
	/**
	 * 绑定时提示
	 */
	static BindTipDialog dialog;
	/**
	 * Static, so each Create overwrites the button found by earlier dialogs.
	 */
	static TextView confirmButton;

	public BindTipDialog(Context context, int theme) {
		super(context, theme);
		confirmButton = (TextView) findViewById(ResourceUtil.getId(context, "bind_confirm_btn"));
		InitUtil.isShowLogo(this, context);
	}

	public static final class Builder {
		private Context context;

		/**
		 * Package-visible so BuilderClickListener can call it. Nothing is checked here, so
		 * setPositiveButton must be called before a confirm click.
		 */
		DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		// 确定
		public final Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			positiveListener = listener;
			return this;
		}

		/**
		 * Dismisses the dialog held in the static field, which is the latest one created by any
		 * Builder and not only by this one.
		 */
		public final void dialogDismiss() {
			dialog.dismiss();
		}

		public final BindTipDialog Create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Replaces the shared static instance, so a dialog created earlier can no longer be
			// reached through dialogDismiss.
			dialog = new BindTipDialog(context, ResourceUtil.getStyleId(
					context, "sylavel_dialog"));
			View layout = inflater.inflate(
					ResourceUtil.getLayoutId(context,"sylavel_bind_tip_dialog"), null);
			// The layout is added with WRAP_CONTENT in both directions, so the dialog's size
			// follows the tip layout.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			confirmButton = (TextView) layout.findViewById(ResourceUtil.getId(
					context, "bind_confirm_btn"));
			InitUtil.isShowLogo(dialog, context);
			if (confirmButton != null) {
				// If the layout has no view with that id, nothing is bound and the dialog has no
				// confirm action.
				confirmButton.setOnClickListener(new BuilderClickListener(this));
			}
			return dialog;
		}
	}

}
