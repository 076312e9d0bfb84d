/*
 * Map keys for login results: INFO holds the UserLoginRet and ERRMSG the error text.
 */
package third.sdk.ysdk.contants;

public class YsdkCallbackContant {
    public static final String LOGINTYPE = "logintype";
    public static final String INFO = "info";
    public static final String ERRMSG = "errmsg";
    public static final String SUCCESS = "success";
}
