/*
 * Screen that shows a web page in a ProgressWebView, with the URL taken from the starting intent's
 * "url" extra. It hides the base screen's right button, puts the gift layout in place of the
 * content area, sets up the web view and loads the page.
 */
package com.sylavel.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.sylavel.floatingView.view.ProgressWebView;
import com.sylavel.util.ResourceUtil;

public class UserGiftActivity extends BaseUserActivity {
	private String url;
	private ProgressWebView webView;
	private WebSettings webSettings;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// INVISIBLE rather than GONE keeps the button's space in the header.
		this.getRightButton().setVisibility(View.INVISIBLE);
		// Reads the extra directly, so the intent must carry extras with a "url" entry.
		url=this.getIntent().getExtras().getString("url");
		
		LinearLayout mainLL = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_content"));
		LayoutInflater inflater =(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainContentView = inflater.inflate(ResourceUtil.getLayoutId(this, "sylavel_user_gift"), null);
		// Clears ll_content before adding the gift layout, so only this layout shows.
		mainLL.removeAllViews();
		mainLL.addView(mainContentView);
		   // 加载、查找控件
		webView = (ProgressWebView) findViewById(ResourceUtil.getId(this, "wb_user_info"));
		// The web view is found through the activity only after the inflated layout has been added
		// to ll_content above.
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// 设置可以访问文件
		webSettings.setAllowFileAccess(true);
		// No cache, so each visit loads the page from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许开新窗口
		webSettings.setSupportMultipleWindows(true);
		// With a plain WebViewClient, links open inside this web view and not in an outside
		// browser.
		webView.setWebViewClient(new WebViewClient());
		// Downloads started by the page go to UserGiftDownloadListener, which is given this
		// activity.
		webView.setDownloadListener(new UserGiftDownloadListener(UserGiftActivity.this));
		webView.loadUrl(url);
		
	}
}
