/*
 * Builds the exit-game confirmation dialog, whose two buttons hand their clicks to listeners
 * supplied through the Builder. Set both listeners before the dialog is clicked, because the
 * button handlers call them without a null check. Neither button dismisses the dialog itself. Each
 * listener receives the dialog plus BUTTON_POSITIVE or BUTTON_NEGATIVE and decides what to do. The
 * dialog and buttons live in static fields shared across builders.
 */
package com.sylavel.uploadANDlogout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sylavel.init.InitUtil;
import com.sylavel.util.ResourceUtil;

public class CustomExitGameDialog extends Dialog {

	private static CustomExitGameDialog dialog;
	private static Button bt_exit_game;
	private static Button bt_goon_game;

	public CustomExitGameDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the positive button listener
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setnegativeButton(OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		// 关闭当前dialog
		public void dialogDismiss() {
			// Because the field is static, this dismisses whichever dialog Create built last, so
			// Create must have run first.
			dialog.dismiss();
		}

		@SuppressLint("InflateParams")
		public CustomExitGameDialog Create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new CustomExitGameDialog(context, ResourceUtil.getStyleId(context, "sylavel_dialog"));
			View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "sylavel_exit_game_dialog"), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			InitUtil.isShowLogo(dialog, context);

			// The exit button is found under the find_pwd_confirm_btn id and the continue button
			// under find_pwd_cancel_btn. If the layout lacks an id, findViewById returns null and
			// that button gets no handler.
			bt_exit_game = (Button) dialog.findViewById(ResourceUtil
					.getId(context, "find_pwd_confirm_btn"));
			bt_goon_game = (Button) dialog.findViewById(ResourceUtil
					.getId(context, "find_pwd_cancel_btn"));
			
			if (bt_exit_game != null) {
				bt_exit_game.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			if (bt_goon_game != null) {
				bt_goon_game.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			return dialog;

		}

	}


}
