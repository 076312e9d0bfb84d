/*
 * Returns a cached login object for a login type, creating it by class name through
 * YsdkInstanceCreator on first use.
 */
package third.sdk.ysdk.login;

import third.sdk.ysdk.contants.YsdkLoginType;
import third.sdk.ysdk.util.YsdkInstanceCreator;

public class YsdkLoginFactory {
    private static YsdkQQLogin qqLogin = null;
    private static YsdkWechatLogin wechatLogin = null;

    public static YsdkBaseLogin createYsdkLogin(int loginType) {
        YsdkBaseLogin ysdkLogin = null;
        switch (loginType) {
            case YsdkLoginType.QQ_LOGIN:
                // Created once and kept in the static field, so later calls for the same type
                // return the same object and its stored callback.
                if (qqLogin == null) {
                    qqLogin = (YsdkQQLogin) YsdkInstanceCreator.getInstance(YsdkQQLogin.class.getName());
                }
                ysdkLogin = qqLogin;
                break;
            case YsdkLoginType.WECHAT_LOGIN:
                if (wechatLogin == null) {
                    wechatLogin = (YsdkWechatLogin) YsdkInstanceCreator.getInstance(YsdkWechatLogin.class.getName());
                }
                ysdkLogin = wechatLogin;
                break;
            // UNKNOWN_LOGIN and any other code return null.
            default:
                break;
        }
        return ysdkLogin;
    }
}
