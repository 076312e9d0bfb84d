/*
 * Process-wide facade the game calls for init, login, pay, logout, exit, user info and activity
 * lifecycle. It stores the activity, SDK handles and game callbacks in package fields that
 * EntryCallback and the pay runnables read when results arrive, so initSdk must run first.
 * SDKSettings.isThirdLogin decides whether login, logout and most lifecycle events go to the
 * built-in LoginMethod helper or to the third-party SDK. The advertise manager is told about pay
 * calls and pause and resume.
 */
package com.sylavel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.NXBAdvertise.AdvertiseManager;
import com.NXBAdvertise.AdvertisePaymentInfo;
import com.sylavel.uploadANDlogout.OpenUserCenter;
import com.sylavel.uploadANDlogout.UploadUserInfo;
import com.sylavel.util.SHLog;
import com.sylavel.floatingView.bean.ListBean;
import com.sylavel.init.RequsetInit;
import com.sylavel.readAssets.FileUtils;
import com.sylavel.readAssets.AssetsUtil;
import com.sylavel.login.LoginMethod;
import com.sylavel.login.LoginDialog;
import com.sylavel.pay.PayNinswWithWebViewWindow;
import com.sylavel.pay.PayRequest;
import com.sylavel.pay.retry.RetryResponder;
import com.sylavel.permission.PermissionUtil;
import com.sylavel.sdk.callback.ExitCallback;
import com.sylavel.sdk.callback.InitCallback;
import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.sdk.callback.LogoutCallback;
import com.sylavel.sdk.callback.PayCallback;
import com.sylavel.usercenter.AutoLoginDialog;
import com.sylavel.usercenter.DismissOnClickListener;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.ResourceUtil;
import com.third.base.BaseSDK;
import com.third.base.SdkCallback;

import java.util.HashMap;

import third.sdk.ThirdSDK;

public class SDKEntry {
	
	/**
	 * volatile lets the double-checked lock in getSdkInstance publish a fully built instance.
	 */
	private volatile static SDKEntry instance = null;
	public LoginMethod loginHelper;
	/**
	 * Number of init retries made from login; it is capped at 3 and read by the init callback to
	 * decide whether to issue SDKLogin.
	 */
	int initRetryCount = 0;
	
	InitCallback initCallback;
	Activity activity = null;
	HashMap<String,Object> payParameter;
	PayCallback payCallback;
	LoginCallback loginCallback;
	LogoutCallback logoutCallback;
	ExitCallback exitCallback;
	public boolean logined = false;
	
	/**
	 * Set by the init callback on success; until then, login only retries init.
	 */
	boolean initialized = false;
	BaseSDK thirdSdk = null;
	AdvertiseManager ad = null;
	
	private SDKEntry() {}
	
	public static SDKEntry getSdkInstance()  {
		if(instance == null ){
			synchronized (SDKEntry.class) {
				if(instance == null){
					instance = new SDKEntry();
				}
			}
		}
		return instance;
	}

	/**
	 * The one callback instance handed to each third-party and helper call here, so results come
	 * back to this entry.
	 */
	SdkCallback sdkCallback = new EntryCallback(this);

	public void initSdk(Activity mActivity,boolean reserved ,InitCallback initCb,boolean isDebug) {

		// activity and initCallback are stored first because the init callback reads both.
		// thirdSdk is set before requestInit for the same reason.
		this.activity = mActivity;
		initCallback = initCb;
		PermissionUtil.requestPermission(activity, 2);
		thirdSdk = ThirdSDK.getInstance();
		SDKSettings.isDebug = isDebug;
		SDKSettings.initSetting(activity);
		SHLog.i("sdk init start -----NINSWcrashLogsdkversion"+SDKSettings.SDK_VERSION);
		RequsetInit.requestInit(activity, sdkCallback,initRetryCount);
		ad = AdvertiseManager.defaultManager(mActivity.getApplicationContext());
		ad.advertiseInit(mActivity);
	}

	public void login(Activity actvty, LoginCallback loginCb) {
		SHLog.i("sdk login start");
		this.loginCallback=loginCb;
		// Before init succeeds, login only re-requests init, up to three times (counts 0, 1 and
		// 2). A "thirdStartInit" success then issues SDKLogin because the count is positive, and a
		// fourth call shows the init-failed message.
		if(!initialized){
			if(initRetryCount < 3){
				RequsetInit.requestInit(actvty, sdkCallback, initRetryCount);
				initRetryCount ++;
			} else {
				DismissOnClickListener.show(actvty, actvty.getString(ResourceUtil.getStringId(actvty,"sylavel_init_fail")));
			}
		} else {
			if (!SDKSettings.isThirdLogin) {
				SHLog.i("sdk loginWithNINSWcrashLog start");
				SharedPreferences sp = actvty.getSharedPreferences(
						"ninsw", Activity.MODE_PRIVATE);
				// A username saved in the "ninsw" preferences selects the auto-login dialog; with
				// none saved, the default "" opens the full login dialog.
				final String username = sp.getString("username", "");
				LoginDialog loginDialog = new LoginDialog(actvty,
						ResourceUtil.getStyleId(actvty,"sylavel_dialog"), loginCb);
				if (username.equals("")) {
					loginDialog.initLogin();
				} else {
					new AutoLoginDialog(loginDialog, ResourceUtil.getLayoutId(actvty,
							"sylavel_quick_login_auto_dialog"));
				}
			} else {
				thirdSdk.SDKLogin(actvty,sdkCallback ,null);
			}
		}
	}

	public void pay(HashMap<String, Object> payParams, PayCallback payCb,Activity actvty) {
		SHLog.i("sdk pay start");
		this.payCallback=payCb;
		payParameter = payParams;
		// The caller's map is changed in place and kept as payParameter, which the runnables,
		// pay-finish handler and handleResult read later.
		payParameter.put("SdkCallback", sdkCallback);
		PayRequest.requestInitPay(payParams, actvty,payCb);
		AdvertisePaymentInfo payInfo = new AdvertisePaymentInfo();
		// pay_money must be a numeric String; for example "30.5" becomes 30.
		payInfo.amount = Double.valueOf((String) payParameter.get("pay_money")).intValue();
		payInfo.contentId = "";
		payInfo.success = true;
		ad.callPayment(actvty, payInfo);
	}
	
	public void setSDKLogoutListener(Activity actvt,LogoutCallback logoutCb){
		SHLog.i("sdk logOut");
		this.logoutCallback = logoutCb;
		// Built-in mode logs out at once and reports success, but only when loginHelper is set;
		// otherwise nothing is reported. Third-party mode hands the request to thirdSdk with
		// sdkCallback.
		if (!SDKSettings.isThirdLogin) {
			if (loginHelper != null) {
				if(ListBean.getCONTROLLER()!=null){
					ListBean.getCONTROLLER().removeAllWindow();
				}
				loginHelper.logOut();
				logoutCb.onLogoutSuccess();
				logined = false;
			}
		} else {
			thirdSdk.setSDKLogoutListener(actvt,sdkCallback,null);
			return;
		}		
	}

	public void logOut() {
		// isLogined shows the need-login message when logged out. The built-in path calls
		// logoutCallback, so setSDKLogoutListener must have stored one first.
		if (isLogined()) {
			if (!SDKSettings.isThirdLogin) {
				if (loginHelper != null) {
					if(ListBean.getCONTROLLER()!=null){
						ListBean.getCONTROLLER().removeAllWindow();
					}
					loginHelper.logOut();
					logoutCallback.onLogoutSuccess();
					logined = false;
				}
			} else {
				thirdSdk.SDKLogout();
				return;
			}
		}
	}

	public void exitGame(Activity actvt,ExitCallback exitCb) {
		SHLog.i("sdk exitGame");
		this.exitCallback = exitCb;
		// exitCallback is stored before the exit request because onExiGameCallback reads it.
		RetryResponder.exitGame(actvt,exitCb,sdkCallback);
	}

	public void sdkOnStart(Activity actvt) {
		SHLog.i("sdk OnStart");
		// Start, restart, new-intent, pause and resume reach the third-party SDK only in
		// third-party login mode. Create and configuration changes always do, so thirdSdk must
		// already be set by initSdk.
		if(SDKSettings.isThirdLogin){
			thirdSdk.onStart(actvt);
		}
	}

	public void sdkOnCreate(Activity actvt) {
		SHLog.i("sdk onCreate");
		thirdSdk.onCreate(actvt);
	}

	public void sdkOnPause(Activity actvt) {
		SHLog.i("sdk OnPause");
		// The advertise manager receives pause and resume in both modes.
		ad.onPause(actvt);
		if(SDKSettings.isThirdLogin){
			thirdSdk.onPause(actvt);
		}
	}

	public void sdkOnResume(Activity actvt) {
		SHLog.i("sdk OnResume");
		ad.onResume(actvt);
		if(SDKSettings.isThirdLogin){
			thirdSdk.onResume(actvt);
		}
	}

	public void sdkOnRestart(Activity actvt) {
		SHLog.i("sdk onRestart");
		if(SDKSettings.isThirdLogin){
			thirdSdk.onRestart(actvt);
		}
	}

	public void sdkOnNewIntent(Activity actvt,Intent intent) {
		SHLog.i("sdk OnNewIntent");
		if(SDKSettings.isThirdLogin){
			thirdSdk.onNewIntent(actvt, intent);
		}
	}

	public void sdkOnStop(Activity actvt) {
		SHLog.i("sdk OnStop");
		// In built-in mode, stop and destroy go to loginHelper only when it exists.
		if (!SDKSettings.isThirdLogin) {
			if(loginHelper!=null){
				loginHelper.onStop();
			}			
		} else {
			thirdSdk.onStop(actvt);
			return;
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig){
		SHLog.i("sdk onConfigurationChanged");
		thirdSdk.onConfigurationChanged(newConfig);
	}

	public void sdkOnDestroy(Activity actvt) {
		SHLog.i("sdk OnDestroy");
		if (!SDKSettings.isThirdLogin) {
			if (loginHelper != null) {
				loginHelper.onDestroy();
			}
		} else {
			thirdSdk.onDestroy(actvt);
			return;
		}
	}

	public void handleResult(int requestCode, int resultCode,Intent intent) {
		
		// Activity results go to the active login path first, whatever the request code.
		if (!SDKSettings.isThirdLogin) {
			if (loginHelper != null) {
				loginHelper.handleActivityResult(requestCode, resultCode, intent);
			}
		} else {
			thirdSdk.onActivityResult(requestCode, resultCode, intent);
		}
		
		switch(requestCode){
		// Request code 1 is the pay window started by the pay runnables; this branch needs
		// payParameter and payCallback from pay.
		case 1:
			AdvertisePaymentInfo payInfo =new AdvertisePaymentInfo();
			payInfo.amount = Double.valueOf((String) payParameter.get("pay_money")).intValue();
			payInfo.contentId = "1";
			// Only the success and close results reach the game's pay callback, both with code 1.
			// Any other result still reports paymentFinish to the advertise manager.
			switch(resultCode){
			case PayNinswWithWebViewWindow.RESULT_PAY_SUCCESS:
				payInfo.success = true;
				payCallback.onPaySuccess(1, "pay--success");
				SHLog.i("pay--success");
				break;
			case PayNinswWithWebViewWindow.RESULT_PAY_CLOSE:
				SHLog.i("pay--close");
				payInfo.success = false;
				payCallback.onPayFailed(1, "pay--close");
				break;
			}
			ad.paymentFinish(activity, payInfo);
		}
	}

	public void uploadUserInfo(int serverId, Activity actvt, String serverName,
			String roleName, String gameLevel, String vipLevel,
			String moneyNum, String currency, String ext, String reserved) {
		SHLog.i("sdk uploadUserInfo");
		// Upload needs a login; otherwise isLogined shows the need-login message and nothing is
		// sent.
		if(isLogined()){
			UploadUserInfo.uploadUserInfo(serverId, actvt, serverName, roleName, gameLevel, vipLevel, moneyNum, currency, ext, reserved,sdkCallback);
		}
	}

	public void showUserCenter(Activity actvt) {
		SHLog.i("sdk showUserCenter");
		// The user center opens only when logged in, with the same message otherwise.
		if(isLogined()){
			OpenUserCenter.OpenUserCenter(actvt,sdkCallback);
		}
	}

	public boolean isLogined() {
		// A logged-out state is shown to the user through the stored activity, so initSdk must
		// have run.
		boolean logined = false;
		if (this.logined) {
			logined = true;
		} else {
			DismissOnClickListener.show(activity,activity.getString(ResourceUtil.getStringId(activity,"sylavel_need_login")));
		}
		return logined;
	}

	public String getGameLogoPath(Context context) {
		// Gives the asset URL of the logo, or an empty string if the asset is not listed under
		// "shansu".
		return AssetsUtil.getGameDwPath(context, "shansu/SSQuickPackLogo.png");
	}

	public String getGameLoadingPath(Context context) {
		return AssetsUtil.getGameDwPath(context, "shansu/SSQuickPackLoading.png");
	}

	public boolean setGameLoadingPath(Context context, String gamePath) {
		// Copies the bundled loading image to gamePath after creating its parent directory; false
		// means an IOException occurred.
		return FileUtils.copyAssetFile(context, "shansu/SSQuickPackLoading.png", gamePath);
	}

	public boolean setGameLogoPath(Context context, String gamePath) {
		// Same copy for the logo image.
		return FileUtils.copyAssetFile(context, "shansu/SSQuickPackLogo.png", gamePath);
	}
	
	public LoginCallback getLoginCall(){
		return loginCallback;
	}

}
