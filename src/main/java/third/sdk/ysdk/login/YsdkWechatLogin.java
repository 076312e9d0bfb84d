/*
 * Runs a WeChat login and handles its result itself. login stores the callback, registers this
 * object as YSDK's user listener and starts the login. OnLoginNotify then turns the returned flag
 * into a success flag and a result map for that callback. Wakeup and relation notifications are
 * ignored.
 */
package third.sdk.ysdk.login;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;

import third.sdk.ysdk.contants.YsdkCallbackContant;
import third.sdk.ysdk.sdk.YsdkOperation;

public class YsdkWechatLogin extends YsdkBaseLogin implements UserListener {

    @Override
    public void login(String loginInfo, YsdkLoginCallback ysdkLoginCallback) {
        this.callback = ysdkLoginCallback;
        // Registering before the login starts makes OnLoginNotify below receive this login's
        // result.
        YSDKApi.setUserListener(this);
        YSDKApi.login(ePlatform.WX);
    }

    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        // Results that arrive before initialization, or before any login has set the callback, are
        // dropped.
        if (YsdkOperation.getInstance().ysdkIsInit && callback != null) {
            String errMsg = "";
            boolean success = false;
            HashMap<String, Object> loginInfo = new HashMap<>();
            switch (userLoginRet.flag) {
                case 0:
                    //登录成功 flag==0
                    YSDKApi.getLoginRecord(userLoginRet);
                    success = true;
                    loginInfo.put(YsdkCallbackContant.INFO, userLoginRet);
                    break;
                case 1001:
                    errMsg = "用户取消登录";
                    break;
                case 2000:
                    errMsg = "未安装微信";
                    break;
                case 2002:
                    errMsg = "用户取消登录";
                    break;
                case 2004:
                    // Unlike the other failure codes, 2004 asks the user to authorize again.
                    errMsg = "请重新授权登录";
                    break;
                // Other flags, including 1004, give success false and an empty ERRMSG.
                default:
                    break;
            }
            loginInfo.put(YsdkCallbackContant.ERRMSG, errMsg);
            callback.onLoginCallback(success, loginInfo);
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {

    }

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {

    }
}
