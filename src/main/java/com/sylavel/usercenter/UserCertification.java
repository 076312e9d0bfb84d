/*
 * Activity that shows a web page whose address comes from the "url" intent extra. onCreate
 * replaces the base content area with an inflated layout, finds the ProgressWebView inside it,
 * configures it and loads the page. Downloads started by the page are handed to another app
 * through a view intent.
 */
package com.sylavel.usercenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.sylavel.floatingView.view.ProgressWebView;
import com.sylavel.util.ResourceUtil;

public class UserCertification extends BaseUserActivity{
	private String url;
	private ProgressWebView wb;
	private WebSettings ws;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRightButton().setVisibility(View.INVISIBLE);
		url=this.getIntent().getExtras().getString("url");
		LinearLayout container=(LinearLayout) findViewById(ResourceUtil.getId(this, "ll_content"));
        LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(ResourceUtil.getLayoutId(this, "sylavel_user_gift"), null);
        container.removeAllViews();
        container.addView(view);
	    // Looked up only after the inflated view is added, since the web view lives in that
	    // layout.
	    wb=(ProgressWebView) findViewById(ResourceUtil.getId(this, "wb_user_info"));        
	    ws = wb.getSettings(); 
        ws.setJavaScriptEnabled(true); 
        ws.setAllowFileAccess(true); 
        // Every load goes to the network rather than the cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE); 
        ws.setBuiltInZoomControls(false);//缩放而开关
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true); 
        ws.setSupportMultipleWindows(true); 
        // A plain WebViewClient keeps link navigation inside this web view instead of opening an
        // external browser.
        wb.setWebViewClient(new WebViewClient());
        wb.setDownloadListener(new DownloadListener(){

			// This url parameter is the download link and shadows the field.
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
    	        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
    	        startActivity(intent);
				
			} 	   
        });
        wb.loadUrl(url);
	}
}
