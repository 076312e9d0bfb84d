/*
 * Receives a login outcome with a map keyed by YsdkCallbackContant names.
 */
package third.sdk.ysdk.login;

import java.util.HashMap;

public interface YsdkLoginCallback {
    void onLoginCallback(boolean success, HashMap<String, Object> loginInfo);
}
