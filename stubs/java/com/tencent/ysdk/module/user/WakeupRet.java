// Stand-in for Tencent YSDK's WakeupRet (com.tencent.ysdk.module.user), not the real library.
package com.tencent.ysdk.module.user;

/**
 * A wake-up result; the code reads none of its members.
 */
public class WakeupRet {
}
