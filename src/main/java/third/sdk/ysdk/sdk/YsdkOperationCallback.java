/*
 * Receives the three results YsdkOperation reports: the init outcome, a login outcome with YSDK's
 * UserLoginRet, and a payment outcome with its PayRet.
 */
package third.sdk.ysdk.sdk;

import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

public interface YsdkOperationCallback {
    public void     onInitFinished(boolean isok);
    public void     onLoginFinished(boolean isok , UserLoginRet userLoginRet);
    public void     onPayFinished(boolean isok , PayRet payRet);
}
