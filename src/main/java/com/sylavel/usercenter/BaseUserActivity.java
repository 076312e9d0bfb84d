/*
 * Base activity for user-center pages. It draws a common title bar with back and close buttons and
 * a content area that subclasses fill through baseSetContentView. With a null url it only inflates
 * the layout into the ll_content container. With a url it also expects a ProgressWebView with id
 * wb_user_info in that layout, configures it, and loads the url with the SDK token added as a
 * tokenid query parameter. Downloads go to any app that handles a VIEW intent, and the back key
 * moves back through web history before the activity closes.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.floatingView.view.ProgressWebView;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;

public class BaseUserActivity extends Activity implements View.OnClickListener{
	
	private ImageButton iv_back;
	private ImageButton iv_close;
	private TextView iv_title;
	private WebSettings ws;
	private ProgressWebView wb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "sylavel_common_title"));
		iv_back = (ImageButton)findViewById(ResourceUtil.getId(this, "ib_center_back"));
		iv_close = (ImageButton)findViewById(ResourceUtil.getId(this, "ib_center_close"));
		iv_title = (TextView)findViewById(ResourceUtil.getId(this, "iv_center_title"));
		
		iv_back.setOnClickListener(this);
		// The close button shares this listener, but onClick below finishes only on the back
		// button's id.
		iv_close.setOnClickListener(this);
	}
	
	/**
	 * Call after onCreate so the ll_content container exists; a null url gives a plain layout, and
	 * any other value turns on the web view path.
	 */
	public void baseSetContentView(int layoutResID,String url){
		
		if(url==null){
			LinearLayout ll = (LinearLayout)findViewById(ResourceUtil.getId(this, "ll_content"));
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
			View v = inflater.inflate(layoutResID, null);
			// Clearing the container first means repeated calls replace the shown layout instead
			// of stacking views.
			ll.removeAllViews();
			ll.addView(v);
		}else{
			LinearLayout ll = (LinearLayout)findViewById(ResourceUtil.getId(this, "ll_content"));
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
			View v = inflater.inflate(layoutResID, null);
			ll.removeAllViews();
			ll.addView(v);
			
			// Looked up after the inflated view is added, so it finds the web view inside the new
			// layout; a layout without it makes the following getSettings call fail.
			wb = (ProgressWebView)findViewById(ResourceUtil.getId(this, "wb_user_info"));
			
			ws = wb.getSettings();
			ws.setAllowFileAccess(true);
			ws.setJavaScriptEnabled(true); 
			// LOAD_NO_CACHE makes each page load come from the network instead of the WebView
			// cache.
			ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
			ws.setBuiltInZoomControls(false);
			ws.setDomStorageEnabled(true);
			// A plain WebViewClient keeps link navigation inside this WebView instead of handing
			// it to an external browser.
			wb.setWebViewClient(new WebViewClient());
		
			wb.setDownloadListener(new DownloadListener(){

				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					Uri uri=Uri.parse(url);  
		            Intent intent=new Intent(Intent.ACTION_VIEW,uri);  
		            try {
		            	// ActivityNotFoundException is caught so a download with no app to handle
		            	// it does not crash the page.
		            	startActivity(intent);  
		            } catch (ActivityNotFoundException e) {
		            	// no app on the device can open the download
		            }
					
				}
				
			});
			
			// The token is added with "?", so a url like ".../info" becomes ".../info?tokenid="
			// followed by the token.
			String u = url+"?tokenid="+SDKSettings.token;
			wb.loadUrl(u);
		}
		
		
	}
	
	public ImageButton getLeftButton(){
		return iv_back;
	}
	
	public ImageButton getRightButton(){
		return iv_close;
	}
	
	public TextView getTitleView(){
		return iv_title;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
        if (id == ResourceUtil.getId(this, "ib_center_back")){
        	finish(); 		
		} 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key handling applies only once a web view was set up; otherwise the default
        // behavior runs.
        if ((wb != null) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (wb.canGoBack()) {
                wb.goBack();
                // Returning true consumes the key so only the web page goes back.
                return true;
            } else {
                finish();
                // With no web history left, the activity finishes and the event is reported as not
                // consumed.
                return false;
            }

        }
       return super.onKeyDown(keyCode, event);
    }
}
