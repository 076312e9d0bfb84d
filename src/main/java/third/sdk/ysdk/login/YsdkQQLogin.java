/*
 * Stores the callback and starts a QQ login; it registers no UserListener, so the result goes to
 * the listener YSDK already holds.
 */
package third.sdk.ysdk.login;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

public class YsdkQQLogin extends YsdkBaseLogin {

    @Override
    public void login(String loginInfo, YsdkLoginCallback ysdkLoginCallback) {
        this.callback = ysdkLoginCallback;
        YSDKApi.login(ePlatform.QQ);
    }
}
