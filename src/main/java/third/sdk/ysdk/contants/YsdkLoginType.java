/*
 * Codes that YsdkLoginFactory maps to QQ or WeChat logins; UNKNOWN_LOGIN yields null.
 */
package third.sdk.ysdk.contants;

public class YsdkLoginType {
    // 未知登录方式
    public static final int UNKNOWN_LOGIN = -1;
    // QQ登录
    public static final int QQ_LOGIN = 1;
    // 微信登录
    public static final int WECHAT_LOGIN = 2;
}
