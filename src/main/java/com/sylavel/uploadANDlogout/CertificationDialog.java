/*
 * Builds the real-name prompt dialog. Create inflates the layout into a new themed dialog, stores
 * it in a static field, and wires two views. The complete-info button dismisses the dialog and
 * opens UserCertification with a url extra built from the game id, channel id and token. The close
 * icon only dismisses. The dialog and both views are static, so every Builder shares them and they
 * refer to the most recently created dialog.
 */
package com.sylavel.uploadANDlogout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.sylavel.init.InitUtil;
import com.sylavel.usercenter.UserCertification;
import com.sylavel.util.RSAUtils;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.Utils;

public class CertificationDialog extends Dialog {

	private static CertificationDialog dialog;
	private static Button bt_complete_info;
	private static ImageView iv_close;

	public CertificationDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		// 关闭当前dialog
		public void dialogDismiss() {
			// This acts on the static dialog that Create sets, so Create must have run first. It
			// dismisses the latest dialog built by any Builder, not one tied to this Builder.
			dialog.dismiss();
		}

		@SuppressLint("InflateParams")
		public CertificationDialog Create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new CertificationDialog(context, ResourceUtil.getStyleId(context, "sylavel_dialog"));
			View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "sylavel_certification_dialog"), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			InitUtil.isShowLogo(dialog, context);

			bt_complete_info = (Button) dialog.findViewById(ResourceUtil
					.getId(context, "bt_complete_info"));
			bt_complete_info.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Bundle bundle = new Bundle();
					// The three settings values go in this order: game id, channel id, token. The
					// result is passed through Utils.getBase64 and appended as the param query
					// value.
					String params = RSAUtils.getDecodeParams(new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.token});
					String url = "https://sdk.example/userExt/realname?param=" + Utils.getBase64(params);
					bundle.putString("url", url);
					Utils.startActivity(context, UserCertification.class, bundle);
				}
			});

			iv_close = (ImageView) dialog.findViewById(ResourceUtil.getId(
					context, "iv_close"));

			iv_close.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();					
				}
			});

			return dialog;

		}

	}


}
