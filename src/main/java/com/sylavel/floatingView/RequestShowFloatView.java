/*
 * Asks the server for the floating-menu entries and shows the floating button once they arrive.
 * The request joins five URL-encoded SDK settings with commas, appends an MD5 of that text plus a
 * signing key, Base64-encodes the result and posts it as "param". On result code 0 the response is
 * read as a JSON array, and each object is stored as a string in ListBean before the controller is
 * fetched, initialised and registered.
 */
package com.sylavel.floatingView;

import android.app.Activity;

import com.sylavel.floatingView.bean.ListBean;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestShowFloatView {

	public static void requestShowFloatView(final Activity activity) {

		String request_param = Utils.toURLEncoded(SDKSettings.gameId) + ","
				+ Utils.toURLEncoded(SDKSettings.channelId) + ","
				+ Utils.toURLEncoded(SDKSettings.imei) + ","
				+ Utils.toURLEncoded(SDKSettings.system) + ","
				+ Utils.toURLEncoded(SDKSettings.version);
		// The signature covers the five fields in exactly this order.
		String MD5sign = Utils.getMD5(request_param
				+ "YOUR_SIGN_KEY");
		request_param = request_param + "," + MD5sign;

		HashMap<String, String> kv = new HashMap<String, String>();
		kv.put("param", Utils.getBase64(request_param));
		HttpRequest.doPostAsync(
						1,
						"nav/lists",
						kv,
						new ShHttpResponse(null, activity
								.getString(ResourceUtil.getStringId(activity,
										"sylavel_login_ing"))) {
							List<String> entries = new ArrayList<String>();

							@Override
							public void onSuccess(int code, String msg) {
								// Any other code does nothing, so no button is shown.
								if (code == 0) {
									try {
										JSONArray jsonArray = new JSONArray(msg);
										int iSize = jsonArray.length();
										for (int i = 0; i < iSize; i++) {
											JSONObject jsonObject = jsonArray
													.getJSONObject(i);
											String jsonData = jsonObject
													.toString();
											entries.add(jsonData);
										}
										
										
									} catch (JSONException e) {e.printStackTrace();}
									// A JSON parse error still reaches here with the entries read
									// so far, possibly none, and the button is still shown; menus
									// built on later taps read this list.
									ListBean.setURLLIST(entries);
							       FloatingViewController controller=FloatingViewController.getSdkInstance(activity);
									controller.init();
									ListBean.setCONTROLLER(controller);
								}
							}

							@Override
							public void onError(int code, String msg) {

							}
						});
	}
}
