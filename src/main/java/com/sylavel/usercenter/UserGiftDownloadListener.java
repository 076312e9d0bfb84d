package com.sylavel.usercenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.sylavel.util.SHLog;

/**
 * 礼包页面的下载：把下载地址交给能打开它的应用（ACTION_VIEW），不由 web view 自己保存
 */
final class UserGiftDownloadListener implements DownloadListener {
	private Activity activity;

	UserGiftDownloadListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Only the url goes out; userAgent, mimetype and length are dropped, so the receiving app
		// decides how to fetch it.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app on the device views this url; the page stays as it is
			SHLog.w("no viewer for " + url, e);
		}
	}
}
