/*
 * Shows either the native user-centre panel or one of four web pages, chosen by the "status"
 * extra. onCreate first copies the four page URLs from ListBean's list into fields, and only then
 * calls showSelectView. The panel mode reads the cached account fields in SDKSettings and posts a
 * user-info request. UserInfoHandler writes the reply back into SDKSettings and redraws the bind
 * icons. A drop-down popup rebuilt on each open, with buttons hidden for empty URLs, re-enters
 * showSelectView in place. All taps, panel or popup, go through the single onClick.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylavel.floatingView.bean.ListBean;
import com.sylavel.util.RSAUtils;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户中心 模块：用户信息修改、账号绑定
 *
 */

public class UserCenterActivity extends BaseUserActivity implements
		OnClickListener{
	
	/**
	 * Looked up only by initView, so these are set only after the "usercenter" view has been
	 * shown.
	 */
	TextView tv_userId, tv_userName;
	ImageView iv_modify_pwd, iv_band_email, iv_band_phone,iv_certification,iv_custody;
	Button msgBtn, giftBtn, prefectureBtn, forumBtn,userBtn;
	/**
	 * Holds the entry parsed last; each loop pass overwrites it.
	 */
	Map mapData;
	/**
	 * An empty string means no entry of that type was listed; isShowButtion hides the matching
	 * popup button in that case.
	 */
	String msgUrl = "", giftUrl = "", ZoneUrl = "",BbsUrl = "";
	/**
	 * Replaced by showPopupWindow on every open; the popup-button branches of onClick dismiss this
	 * instance before switching views.
	 */
	PopupWindow popupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before showSelectView, which hands these URL fields to baseSetContentView.
		getUrlData(ListBean.getURLLIST());
		getLeftButton().setVisibility(View.INVISIBLE);
		getLeftButton().setOnClickListener(new PopupOpenListener());
		Bundle bundle = getIntent().getExtras();
		// "usercenter", "msg", "gift", "zone" or "bbs" select a view; any other value matches no
		// branch in showSelectView, so it sets no content view.
		String strData = bundle.getString("status");
		bundle.getString("url");
		showSelectView(strData);
	}
	
	/**
	 * Each entry's "type" picks one of the four URL fields; when a type repeats, the later entry
	 * wins, and unknown types are ignored. The loop reads ListBean.getURLLIST()
	 * directly, not the urllist argument.
	 */
	private void getUrlData(List<String> urllist ){
		for(int i=0; i <ListBean.getURLLIST().size(); i++){
			mapData=ListBean.getJsonData(ListBean.getURLLIST().get(i));
			if(mapData.get("type").equals("msg")){
				msgUrl=mapData.get("url").toString();
			}else if(mapData.get("type").equals("gift")){
				giftUrl=mapData.get("url").toString();
			}else if(mapData.get("type").equals("zone")){
				ZoneUrl=mapData.get("url").toString();
			}else if (mapData.get("type").equals("bbs")){
				BbsUrl=mapData.get("url").toString();
			}
			
		}
	}
	
	/**
	 * Only "usercenter" builds native views; the other four load the same sylavel_user_gift layout
	 * with a URL. For example, "gift" passes giftUrl.
	 */
	private void showSelectView(String strData){
		if(strData.equals("usercenter")) {
			baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_center"),
					null);
			// initView needs the layout just set, and requestUserInfo must follow it because its
			// handler changes the backgrounds of iv_band_email and iv_band_phone.
			initView();
			requestUserInfo(SDKSettings.token);
		} else if(strData.equals("msg")){
			baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_gift"), msgUrl);
		}else if(strData.equals("gift")){
			baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_gift"), giftUrl);
		}else if(strData.equals("zone")){
			baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_gift"), ZoneUrl);
		} else if(strData.equals("bbs")){
			baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_gift"), BbsUrl);
		}
		
	}
	
	private void initView(){
		tv_userId = (TextView) findViewById(ResourceUtil.getId(this, "tv_user_id"));
		tv_userName = (TextView) findViewById(ResourceUtil.getId(this, "tv_user_name"));
		// The labels are built from SDKSettings values that are read once here; they are not
		// refreshed when the user-info response arrives.
		tv_userId.setText(getString(ResourceUtil.getStringId(this, "sylavel_player_text"))+SDKSettings.uid);
		tv_userName.setText(getString(ResourceUtil.getStringId(this, "sylavel_account_text"))+SDKSettings.uname);
		
		iv_modify_pwd = (ImageView) findViewById(ResourceUtil.getId(this, "iv_modify_pwd"));
		iv_band_email = (ImageView) findViewById(ResourceUtil.getId(this, "iv_band_email"));
		iv_band_phone = (ImageView) findViewById(ResourceUtil.getId(this, "iv_band_phone"));
		iv_certification= (ImageView) findViewById(ResourceUtil.getId(this, "iv_certification"));
		iv_custody= (ImageView) findViewById(ResourceUtil.getId(this, "iv_custody"));
		
		// All five panel icons share this activity's onClick, which tells them apart by id.
		iv_modify_pwd.setOnClickListener(this);
		iv_band_email.setOnClickListener(this);
		iv_band_phone.setOnClickListener(this);
		iv_certification.setOnClickListener(this);
		iv_custody.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Ids are resolved by name at run time, so each branch compares against a fresh
		// ResourceUtil lookup rather than a constant.
		int id = v.getId();
		if (id == ResourceUtil.getId(this, "iv_modify_pwd")) {
			Utils.startActivity(UserCenterActivity.this, UserCenterModifyPwd.class, null);

		} else if (id == ResourceUtil.getId(this, "iv_band_email")) {
			// The cached bind flags choose between the bind and unbind screens; they are the
			// SDKSettings values that UserInfoHandler updates.
			if (SDKSettings.bMailBind) {
				Utils.startActivity(UserCenterActivity.this,
						UserCenterUnbandEmail.class, null);
			} else {
				Utils.startActivity(UserCenterActivity.this,
						UserCenterBandEmail.class, null);
			}

		} else if (id == ResourceUtil.getId(this, "iv_band_phone")) {
			if (SDKSettings.bPhoneBind) {
				Utils.startActivity(UserCenterActivity.this,
						UserCenterUnbandPhone.class, null);
			} else {
				Utils.startActivity(UserCenterActivity.this,
						UserCenterBandPhone.class, null);
			}

		}
		else if(id == ResourceUtil.getId(this, "ib_center_close")){
			
			super.finish();
			
		} else if(id == ResourceUtil.getId(this, "bt_user")){
			// bt_user returns to the native panel and rebuilds it through showSelectView.
			popupWindow.dismiss();
			showSelectView("usercenter");
			
		} else if(id == ResourceUtil.getId(this, "bt_msg")){
			popupWindow.dismiss();
			showSelectView("msg");
			
		} else if(id == ResourceUtil.getId(this, "bt_gift")){
			popupWindow.dismiss();
			showSelectView("gift");
			
		} else if(id == ResourceUtil.getId(this, "bt_forum")){
			// The bt_forum id shows ZoneUrl and bt_prefecture shows BbsUrl, the same pairing
			// showPopupWindow uses when it hides these buttons.
			popupWindow.dismiss();
			showSelectView("zone");
			
		} else if(id == ResourceUtil.getId(this, "bt_prefecture")){
			popupWindow.dismiss();
			showSelectView("bbs");
			
		}else if (id == ResourceUtil.getId(this, "iv_certification")){		
			  Bundle bundle = new Bundle();
			  // gameId, channelId and token are encoded together, Base64'd and added as the
			  // "param" query value of the page URL.
			  String strParam = RSAUtils.getDecodeParams(new String[] {SDKSettings.gameId, SDKSettings.channelId, SDKSettings.token});
				  bundle.putString("url", "https://sdk.example/userExt/realname?param="+Utils.getBase64(strParam));
				  
				   Utils.startActivity(UserCenterActivity.this, UserGiftActivity.class, bundle);
				
		}else if (id==ResourceUtil.getId(this, "iv_custody")){
	
			 Bundle bundle = new Bundle();
			 // This page gets a fixed URL with no account parameters.
			 bundle.putString("url", "http://portal.example/parent/?hidetop=1");
			  
			 Utils.startActivity(UserCenterActivity.this, UserGiftActivity.class, bundle);
		}
		
	}
	
	/**
	 * Posts one form field, "param", to userExt/info; the reply arrives in UserInfoHandler.
	 */
	private void requestUserInfo(String token) {
		HashMap<String, String> param = new HashMap<String, String>();
		// The encoded value is built from SDKSettings.token, not from the token argument.
		String strParam = RSAUtils.getDecodeParams(new String[] { SDKSettings.token });
		String base64 = Utils.getBase64(strParam);
		param.put("param", base64);
		HttpRequest.doPostAsync(
				1,
				"userExt/info",
				param,
				new UserInfoHandler(
						null,
						getApplicationContext().getString(
								ResourceUtil.getStringId(getApplicationContext(),
										"sylavel_modify_pwd_ing"))));
	}
	
	class UserInfoHandler extends ShHttpResponse {

		public UserInfoHandler(Activity context, String waitMsg) {
			super(context, waitMsg);
		}
		
		@Override
		public void onSuccess(int what, String responseString) {
			try {
				// Only a result code of 0 is processed; any other code leaves SDKSettings and the
				// icons as they were.
				if (what == 0) {
					JSONObject json = new JSONObject(responseString);
					// uid and uname keep their current values if the keys are absent. The bind
					// flags fall back to false and phone/mail to "". For example,
					// {"bPhoneBind":true} leaves bMailBind false and mail empty.
					SDKSettings.uid = json.optString("uid", SDKSettings.uid);
					SDKSettings.uname = json.optString("uname", SDKSettings.uname);
					SDKSettings.bPhoneBind = json.optBoolean("bPhoneBind");
					SDKSettings.bMailBind = json.optBoolean("bMailBind");
					SDKSettings.phone = json.optString("phone");
					SDKSettings.mail = json.optString("mail");
					
					// A bound address shows the unbind artwork, which matches the unbind screen
					// that onClick opens for a true flag.
					if(SDKSettings.bMailBind){
						iv_band_email.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "sylavel_unband_email"));
						
					} else {
						iv_band_email.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "sylavel_user_band_email"));
						
					}
					
					if(SDKSettings.bPhoneBind){
						iv_band_phone.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "sylavel_unband_phone"));
						
					} else {
						iv_band_phone.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "sylavel_user_band_phone"));
					}

				}
			} catch (JSONException e) {
			}
		}

		@Override
		public void onError(int what, String errorMsg) {
		}
		
	}
	
	 /**
		 * 弹出选择
		 */
	 final void showPopupWindow(View parent){
		    // The layout is inflated again on each call, so button visibility starts fresh every
		    // time.
		    View layout = getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "sylavel_popwindow_view"), null);
		    userBtn=(Button) layout.findViewById(ResourceUtil.getId(this, "bt_user"));
		    msgBtn=(Button) layout.findViewById(ResourceUtil.getId(this, "bt_msg"));
		    giftBtn=(Button) layout.findViewById(ResourceUtil.getId(this, "bt_gift"));
		    prefectureBtn=(Button) layout.findViewById(ResourceUtil.getId(this, "bt_forum"));
		    forumBtn=(Button) layout.findViewById(ResourceUtil.getId(this, "bt_prefecture"));
		    userBtn.setOnClickListener(this);
		    msgBtn.setOnClickListener(this);
		    giftBtn.setOnClickListener(this);
		    prefectureBtn.setOnClickListener(this);
		    forumBtn.setOnClickListener(this);
		    // Only the four URL-backed buttons can be hidden; userBtn is always shown.
		    isShowButtion(msgUrl,msgBtn);
		    isShowButtion(giftUrl,giftBtn);
		    isShowButtion(ZoneUrl,prefectureBtn);
		    isShowButtion(BbsUrl,forumBtn);
		    popupWindow = new PopupWindow(UserCenterActivity.this);
		    popupWindow.setContentView(layout);
		    popupWindow.setWidth(LayoutParams.FILL_PARENT);
		    popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		    // Focusable and outside-touchable together with a background drawable let a tap
		    // outside the popup dismiss it.
		    popupWindow.setFocusable(true);
		    popupWindow.setTouchable(true);
		    popupWindow.setOutsideTouchable(true);
		    popupWindow.setBackgroundDrawable(new BitmapDrawable());
		    // The interceptor returns false, so touches reach the popup's own views as usual.
		    popupWindow.setTouchInterceptor(new PopupTouchInterceptor());
		    // Anchors the popup under the view that was tapped, which PopupOpenListener passes in.
		    popupWindow.showAsDropDown(parent);
		 }
	
	  /**
	   * Set on the title bar's left button in onCreate.
	   */
	  class PopupOpenListener implements OnClickListener {
	        @Override
	        public void onClick(View v) {
	            showPopupWindow(v);
	        }
	    }
	 
	class PopupTouchInterceptor implements OnTouchListener {
		        @Override
		public boolean onTouch(View v, MotionEvent event) {
		           return false;
		 }
	} 
	
	 /**
	  * Only an exactly empty string hides the button; any other text, even spaces, leaves it
	  * visible.
	  */
	 private void isShowButtion(String data,Button btn){
	    	if(data.equals("")){
	    		btn.setVisibility(View.GONE);
	    	}
	    }

	
	
	
}
