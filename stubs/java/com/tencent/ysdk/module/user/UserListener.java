// Stand-in for Tencent YSDK's UserListener (com.tencent.ysdk.module.user), not the real library.
package com.tencent.ysdk.module.user;

/**
 * Receives login results (the startup one and each login), wake-ups and relation queries.
 */
public interface UserListener {
    void OnLoginNotify(UserLoginRet userLoginRet);

    void OnWakeupNotify(WakeupRet wakeupRet);

    void OnRelationNotify(UserRelationRet userRelationRet);
}
