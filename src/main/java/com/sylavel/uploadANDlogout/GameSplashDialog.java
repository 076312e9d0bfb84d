/*
 * Shows a fullscreen splash that displays an image read from the app's assets and then closes
 * itself. onCreate decodes the asset into the static bitmap. If a bitmap is present it schedules
 * dismissal 2500 ms later; otherwise it dismisses at once.
 */
package com.sylavel.uploadANDlogout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SHLog;

import java.io.InputStream;

public class GameSplashDialog extends Dialog {
	private static Bitmap bit = null;
	private Context context;

	private ImageView iv_bg;

	public GameSplashDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public GameSplashDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(context, "sylavel_show_flaninswmix_activity"));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		iv_bg = (ImageView) findViewById(ResourceUtil.getId(context,
				"iv_show_bg"));
		// Any failure opening or decoding the asset is swallowed and leaves bit unchanged. Since
		// bit is static, a bitmap decoded by an earlier instance still sends this one down the
		// delayed path.
		try {
			InputStream in = context .getAssets().open(
					"sylavel_start_image.jpg");
			bit = BitmapFactory.decodeStream(in);
			in.close();
			iv_bg.setImageBitmap(bit);
		} catch (Exception e) {
		}
		if (null != bit) {
			// 延时2.5秒后关闭闪屏
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onSplashStop();
				}
			}, 2500);

		} else {
			SHLog.i("No adding welcomeImage");
			onSplashStop();
		}
	}

	private void onSplashStop() {
		dismiss();
	}
}
