/*
 * Shared static configuration read elsewhere in this package. serverUrl is the base that
 * doPostAsync puts in front of each path, and package_code is added to those requests when set.
 * isDebug gates every SHLog call. initSetting fills device and app identity fields from manifest
 * metadata, the PACKAGE_CODE entry of param.cnf and device queries; those fields are null until it
 * runs. The remaining flags and strings start at their declared defaults and are assigned by
 * callers.
 */
package com.sylavel.util;

import android.content.Context;

public class SDKSettings {
	/** Base address of the SDK server; the host may point it elsewhere. */
	public static String serverUrl = "https://api.example/";
	public static String version;
	public static String model;
	public static String gameId;
	public static String channelId;
	public static String package_code;
	public static String imei;
	public static String mac;
	public static String system = "Android";
	public static String SDK_VERSION = "1.5.3";
	public static String imsi;
	public static String iccid;
	public static String uid;
	public static String uname;
	public static String token;
	public static String phone;
	public static boolean isDebug = false;
	public static int CRACHSTATUS = 0;
	public static String versionName;
	/**
	 * 是否第三方登陆
	 */
	public static boolean isThirdLogin = false;
	/**
	 * 是否第三方支付
	 */
	public static boolean isThirdPayment = false;
	/**
	 * 是否需要手机号码注册
	 */
	public static boolean isPhoneRegister = false;
	/**
	 * 是否显示Logo
	 */
	public static boolean isShowLogo = false;
	/**
	 * 是否显示客服
	 */
	public static boolean isShowKF = false;
	/**
	 * 是否显示邮箱
	 */
	public static boolean isShowEmail = false;
	/**
	 * 是否显示用户信息完善
	 */
	public static boolean isShowUserPro = false;
	/**
	 * 是否需要认证
	 */
	public static String isCertification;
	/**
	 * 当前是横屏还是竖屏
	 */
	public static boolean isLandscape;
	public static String kf_phone;
	public static String kf_time;
	public static String kf_qq;
	public static String kf_weixin;
	public static String mail;
	public static String bswitch="";
	public static String lb_title = "";
	public static String lb_content = "";
	public static boolean bPhoneBind=false;
	public static boolean bMailBind=false;
	/**
	 * Each call re-reads and overwrites the ten fields it sets: gameId, channelId, package_code,
	 * imei, mac, version, model, imsi, iccid and versionName.
	 */
	public static void initSetting(Context mContext) {
		gameId =  Utils.GetApplicationMetaData(mContext,"ninsw_game_id");
		channelId = Utils.GetApplicationMetaData(mContext, "ninsw_channel_id");
		package_code = Utils.getParamCnfValuebyKey(mContext, "param.cnf","PACKAGE_CODE");
		imei = Utils.getImei(mContext);
		mac = Utils.getLocalMacAddress(mContext);
		version = Utils.getDeviceVersion();
		model = Utils.getDeviceModel();
		imsi = Utils.getImsi(mContext);
		iccid = Utils.getIccid(mContext);
		versionName = Utils.getVersionName(mContext);
	}
}
