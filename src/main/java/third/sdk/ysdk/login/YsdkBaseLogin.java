/*
 * Base for the QQ and WeChat logins: each subclass keeps the caller's callback in callback and
 * starts its YSDK login.
 */
package third.sdk.ysdk.login;

public abstract class YsdkBaseLogin {

    protected YsdkLoginCallback callback = null;
    private static YsdkBaseLogin instance = null;

    protected YsdkBaseLogin() {
    }

    /**
     * 登录方法，在子类中实现
     * @param loginInfo  登录附加数据
     * @param ysdkLoginCallback YSDK登录的回调函数
     */
    public abstract void login(String loginInfo, YsdkLoginCallback ysdkLoginCallback);
}
