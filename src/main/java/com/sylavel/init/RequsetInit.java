/*
 * Sends the SDK activation request and stores the server's feature configuration. The request
 * builds a comma-joined parameter list from SDKSettings, or from manifest meta-data when no game
 * id is set. It appends an MD5 signature, Base64-encodes the whole list and posts it
 * asynchronously. If the start-image asset exists, a splash dialog is shown first. On a success
 * code, the response fills SDKSettings, decodes the bswitch mask through InitUtil and may start
 * the push broadcast. The SdkCallback is then told which init path applies.
 */
package com.sylavel.init;

import android.app.Activity;

import com.sylavel.pushBroadcast.PushBroadcast;
import com.sylavel.uploadANDlogout.GameSplashDialog;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.SHLog;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;
import com.third.base.SdkCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequsetInit {
	 /**
	  * These tags are passed to onInitCallback to tell plain init apart from init with third-party
	  * login or payment enabled.
	  */
	 public static final String REQUESTINIT = "requestInit";
	 public static final String THIRDSTARTINIT = "thirdStartInit";
	 
	/**
	 * The return value is always true and only means the request was queued; the real outcome
	 * arrives through tCallBack. count is read only in onError.
	 */
	public static boolean requestInit(final Activity context,final SdkCallback tCallBack,final int count){
		String game_code = SDKSettings.gameId;
		String channel_code = SDKSettings.channelId;
		String ifa = SDKSettings.imei;
		String system = "android";
		String sys_ver = SDKSettings.version;
		String signKey = "YOUR_SIGN_KEY";
		// When the game id is missing, both the game and channel codes are replaced from
		// meta-data, even if a channel id was set.
		if (game_code == null || game_code.equals("")) {
			game_code = Utils.GetApplicationMetaData(context, "ninsw_game_id");
			channel_code = Utils.GetApplicationMetaData(context,
					"ninsw_channel_id");
		}
		SHLog.i("---------package_code-" + SDKSettings.package_code
				+ "---------game_code-" + game_code + "-channel_code-"
				+ channel_code + "-ifa-" + ifa + "-sys_ver-" + sys_ver);
		// If the game id is still empty, a toast is shown but the request is sent anyway.
		if (game_code == null ||game_code.equals("")) {
			ToastUtil.show(context,context.getString(ResourceUtil.getStringId(context, "sylavel_unconfig_params_tip")));
		}
		// The five fields are URL-encoded before joining, so a comma inside a value cannot add a
		// field.
		String init_param = Utils.toURLEncoded(game_code) + "," 
					+ Utils.toURLEncoded(channel_code) + "," 
					+ Utils.toURLEncoded(ifa) + ","
					+ Utils.toURLEncoded(system) + "," 
					+ Utils.toURLEncoded(sys_ver);
		// The MD5 covers the joined fields plus the sign key. Only the hash is appended as a sixth
		// field, and the key itself is not sent.
		String MD5sign = Utils.getMD5(init_param + signKey);
		init_param = init_param + "," + MD5sign;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("param", Utils.getBase64(init_param));
		
		
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(
					"sylavel_start_image.jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The splash dialog is shown only when the start image asset exists. The stream is used
		// only as an existence check and is closed at once.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			new GameSplashDialog(context,
					ResourceUtil.getStyleId(context, "welcome_dialog")).show();
		}
		
		HttpRequest.doPostAsync(1, "index/activate", map,
				new ShHttpResponse(context,context.getString(ResourceUtil.getStringId(context, "sylavel_init_ing"))) {

			@Override
			public void onSuccess(int code, String message) {
				// Code 0 means success. Any other code shows the init-failure toast and never
				// calls the callback.
				if (code == 0) {

					try {
						JSONObject json = new JSONObject(message);
						SDKSettings.isThirdLogin = json.optBoolean("third_login");
						SDKSettings.isThirdPayment = json.optBoolean("third_pay");
						SDKSettings.isPhoneRegister = json.optBoolean("phone_register");
						SDKSettings.kf_phone = json.optString("kf_phone", "");
						SDKSettings.kf_qq = json.optString("kf_qq", "");
						SDKSettings.kf_weixin = json.optString("kf_weixin", "");
						SDKSettings.kf_time = json.optString("kf_time", "");
						SDKSettings.lb_title = json.optString("lb_title", "");
						SDKSettings.lb_content = json.optString("lb_content", "");
						// getInt throws when bswitch is absent. The catch then skips the switch
						// decoding and the push check, but the fields already assigned keep their
						// values and the callback below still runs.
						int  bswitch = json.getInt("bswitch");
						InitUtil.ControlKFSwitch(bswitch);
						String isPush = Utils.getSharedPreferences("ninsw", "isPush", context);
						// The push broadcast starts when the stored isPush preference is missing,
						// empty or "false".
						if(isPush==null||isPush.equals("false")||isPush.equals("")){
							PushBroadcast.startBroadcast(true,context);
						}
						
					} catch (JSONException e) {
						SHLog.e("Constant.INIT_FAILED : " + e.toString());
					}

					// Either third-party flag selects THIRDSTARTINIT. Both flags keep their
					// previous values if parsing failed early.
					if (SDKSettings.isThirdLogin || SDKSettings.isThirdPayment) {
						tCallBack.onInitCallback(true, THIRDSTARTINIT);
					} else {
						tCallBack.onInitCallback(true, REQUESTINIT);
					}
				} else {
					ToastUtil.show(context,context.getString(ResourceUtil.getStringId(context, "sylavel_init_fail")));
				}
			}

			@Override
			public void onError(int code, String msg) {
				// A timeout toast appears only once count exceeds 3. No retry or callback happens
				// here.
				if(count>3){
					ToastUtil.show(context,context.getString(ResourceUtil.getStringId(context, "sylavel_request_time_out_tip")));
				}

			}
		});

		return true;
	}
}
