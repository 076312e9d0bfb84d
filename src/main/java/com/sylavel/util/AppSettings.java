/*
 * Holds process-wide static fields for the game, channel, device and current user, plus feature
 * flags for the login and account screens, with no instance state. initSetting fills the identity
 * fields from the application's manifest metadata, a param.cnf entry and device queries, so it has
 * to run before those fields are read; until then they are null. The flags and remaining strings
 * keep their declared defaults unless a caller assigns them directly.
 */
package com.sylavel.util;

import android.content.Context;

/**
 * Static settings that nothing reads any more: HttpRequest and every other caller read SDKSettings.
 */
public final class AppSettings {

    public static String version;
    public static String model;
    public static String gameId;
    public static String channelId;
    public static String packageCode;
    public static String imei;
    public static String mac;
    public static String system = "Android";
    public static String sdkVersion = "1.5.3";
    public static String iccid;
    public static String uid;
    public static String uname;
    public static String token;
    public static String phone;
    public static boolean isDebug = false;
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
    public static String kfQq;
    public static String bswitch = "";
    public static String lbTitle = "";
    public static boolean bPhoneBind = false;
    public static boolean bMailBind = false;

    /**
     * Assigns gameId, channelId, packageCode, imei and version from the given context. Each field
     * is a plain static write, so a second call overwrites the earlier values.
     */
    public static void initSetting(Context context) {
        gameId = Utils.GetApplicationMetaData(context, "ninsw_game_id");
        channelId = Utils.GetApplicationMetaData(context, "ninsw_channel_id");
        packageCode = Utils.getParamCnfValuebyKey(context, "param.cnf", "PACKAGE_CODE");
        imei = Utils.getImei(context);
        Utils.getLocalMacAddress(context);
        version = Utils.getDeviceVersion();
        Utils.getDeviceModel();
        Utils.getImsi(context);
        Utils.getIccid(context);
        Utils.getVersionName(context);
    }
}
