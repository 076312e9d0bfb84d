/*
 * Sends a role's game data either to the SDK's own server or to the third-party SDK, chosen by
 * SDKSettings.isThirdLogin. uploadUserInfo first requires all eight string fields to pass
 * Utils.judgeStrNull; otherwise it only shows a missing-parameter toast. The own-server path signs
 * and encodes seven fields, posts them asynchronously and reports success through the callback.
 * The third-party path packs the fields as JSON for ThirdSDK.
 */
package com.sylavel.uploadANDlogout;

import android.app.Activity;

import com.sylavel.util.HttpRequest;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.SHLog;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;
import com.third.base.SdkCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import third.sdk.ThirdSDK;

/*
 * 提交角色信息类
 */

public class UploadUserInfo {
	/*
	 * REQUESTUPLOADINFO 上传角色信息
	 */
	public static final String REQUESTUPLOADINFO = "requestUploadUserInfo";

	/**
	 * <pre>
	 * 提交用户数据类。
	 * 作用：上传用户游戏实时数据，主要包括建立角色、角色登录、升级、退出游戏。
	 * 
	 * </pre>
	 * 
	 * @param type
	 *            ：data type CREATEROLE = 101; // 创建角色 ENTERGAME = 102; // 角色登录 LEVELUP = 103; // 角色升级 EXITGAME = 104; // 退出游戏
	 * @param activity
	 *            ：上下文对象。
	 * @param roleId
	 *            ：用户角色ID，角色的唯一身份标识。
	 * @param roleName
	 *            : 用户角色名称。
	 * @param roleLevel
	 *            :用户角色等级。
	 * @param serverId
	 *            :用户所在服ID，用户游戏客户端接入的游戏服编号。
	 * @param serverName
	 *            : 用户游戏客户端接入的游戏服名称。
	 * @param hasGold
	 *            : 用户剩余游戏币数量。
	 * @param vipLevel
	 *            : 用户vip等级。
	 * @param createTime
	 *            ：角色创建的时间。
	 * @param u_CallBack
	 *            : 渠道商的回调接口。
	 */
	public static void uploadUserInfo(int type, Activity activity, String roleId, String roleName,
			String roleLevel, String serverId, String serverName, String hasGold, String vipLevel,
		final	String createTime, final SdkCallback u_CallBack) {
		SHLog.i("sdk uploadUserInfo");

		// serverName, hasGold, vipLevel and createTime are checked here even though the own-server
		// path below does not send them.
		if (!Utils.judgeStrNull(roleId) && !Utils.judgeStrNull(roleName) && !Utils.judgeStrNull(roleLevel)
				&& !Utils.judgeStrNull(serverId) && !Utils.judgeStrNull(serverName) && !Utils.judgeStrNull(hasGold)
				&& !Utils.judgeStrNull(vipLevel) && !Utils.judgeStrNull(createTime)) {

			if (!SDKSettings.isThirdLogin) {
				// On this path type only selects a log line and is not sent. A value outside 101
				// to 104 logs nothing but still uploads.
				if (type == 101) {
					SHLog.i("sdk uploadUserInfo--CREATEROLE");
				}
				else if (type == 102) {
					SHLog.i("sdk uploadUserInfo--ENTERGAME");
				}
				else if (type == 104) {
					SHLog.i("sdk uploadUserInfo--EXITGAME");
				}
				else if (type == 103) {
					SHLog.i("sdk uploadUserInfo--LEVELUP");
				}

				// Keys appear in alphabetical order. With channelId c1, gameId g1, level 5, role
				// r, name n, server s1 and uname u this yields
				// channel_code=c1&game_code=g1&level=5&role_id=r&role_name=n&server_id=s1&uname=u,
				// which Utils.getMD5 turns into sign.
				String pre_str = "channel_code=" + SDKSettings.channelId + "&game_code="
						+ SDKSettings.gameId + "&level=" + roleLevel + "&role_id=" + roleId
						+ "&role_name=" + roleName + "&server_id=" + serverId + "&uname="
						+ SDKSettings.uname;

				String sign = Utils.getMD5(pre_str);
				// 拼接base64
				JSONObject jo = new JSONObject();
				try {
					jo.put("game_code", SDKSettings.gameId);
					jo.put("channel_code", SDKSettings.channelId);
					jo.put("uname", SDKSettings.uname);
					jo.put("role_id", roleId);
					jo.put("role_name", roleName);
					jo.put("server_id", serverId);
					jo.put("level", roleLevel);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A JSONException above is only printed, so whatever fields were put still go out.
				// The JSON text passes through Utils.getBase64 and then Utils.toURLEncoded to form
				// role_info.
				String baseInfo = Utils.getBase64(jo.toString());
				String info = Utils.toURLEncoded(baseInfo);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("role_info", info);
				map.put("sign", sign);
				HttpRequest.doPostAsync(2, "api/role_info.php", map, new ShHttpResponse(null,
						activity.getString(ResourceUtil.getStringId(activity,
								"sylavel_upload_ing"))) {
					@Override
					public void onSuccess(int code, String msg) {
						SHLog.i("code=" + code + ",msg=" + msg);
						// Only code 0 invokes onUploadInfoCallback. Any other code, and any
						// onError, is just logged, so the caller is not told about a failure.
						if (code == 0) {
							u_CallBack.onUploadInfoCallback(true,REQUESTUPLOADINFO);
						}
					}

					@Override
					public void onError(int code, String msg) {
						SHLog.e("code=" + code + ";msg=" + msg);
					}
				});
			} else {
				JSONObject json = new JSONObject();
				try {
					// This path sends type and all eight fields, including those the own-server
					// path leaves out, as one JSON string to ThirdSDK along with the caller's
					// callback.
					json.put("type", type);
					json.put("roleId", roleId);
					json.put("roleName", roleName);
					json.put("roleLevel", roleLevel);
					json.put("serverId", serverId);
					json.put("serverName", serverName);
					json.put("hasGold", hasGold);
					json.put("vipLevel", vipLevel);
					json.put("createTime", createTime);
					SHLog.i(json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ThirdSDK.getInstance().SDKUploadInfo(activity, u_CallBack, json.toString());
			}
		} else {
			ToastUtil.show(
					activity,
					activity.getString(ResourceUtil.getStringId(activity,
							"sylavel_param_miss")));
		}

	}

}
