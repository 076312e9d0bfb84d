// Stand-in for Tencent YSDK's UserLoginRet (com.tencent.ysdk.module.user), not the real library.
package com.tencent.ysdk.module.user;

/**
 * A login result or the stored login record. flag 0 is a successful login; the other flags are
 * failures (for example 1001 / 2002 a cancelled QQ / WeChat login) or "no login record".
 */
public class UserLoginRet {
    public int flag = -1;
    /** The platform's value (ePlatform.val()), 0 when there is none. */
    public int platform = 0;
    public String open_id = "";
    public String accessToken = "";

    public UserLoginRet() {
    }
}
