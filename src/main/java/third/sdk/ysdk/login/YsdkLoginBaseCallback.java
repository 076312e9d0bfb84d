/*
 * Turns YSDK login notifications into a success flag and a result map for YsdkOperation. The flag
 * is mapped only when YsdkOperation reports ysdkIsInit. Flag 0 is success, with the login record
 * stored under INFO, and several known failure codes get a message under ERRMSG. Wakeup and
 * relation notifications are ignored.
 */
package third.sdk.ysdk.login;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;

import third.sdk.ysdk.contants.YsdkCallbackContant;
import third.sdk.ysdk.sdk.YsdkOperation;

public class YsdkLoginBaseCallback implements UserListener {

    /**
     * Reset at the start of each notification, so it reflects only the latest login result.
     */
    public boolean success = false;

    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        success = false;
        String errMsg = "";
        HashMap<String, Object> loginInfo = new HashMap<>();
        // Before initialization the notification is dropped and no callback is made.
        if (YsdkOperation.getInstance().ysdkIsInit) {
            switch (userLoginRet.flag) {
                case 0:
                    //登录成功 flag==0
                    YSDKApi.getLoginRecord(userLoginRet);
                    success = true;
                    loginInfo.put(YsdkCallbackContant.INFO,userLoginRet);
                    break;
                case 1001:
                    errMsg = "用户取消登录";
                    break;
                case 1004:
                    errMsg = "未安装QQ";
                    break;
                case 2000:
                    errMsg = "未安装微信";
                    break;
                case 2002:
                    errMsg = "用户取消登录";
                    break;
                case 2004:
                    errMsg = "用户取消登录";
                    break;
                // Any other flag gives success false with an empty ERRMSG.
                default:
                    break;
            }
            loginInfo.put(YsdkCallbackContant.ERRMSG,errMsg);
            YsdkOperation.getInstance().onLoginCallback(success,loginInfo);
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {

    }

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {

    }
}
