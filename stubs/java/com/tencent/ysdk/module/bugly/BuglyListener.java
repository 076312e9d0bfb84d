// Stand-in for Tencent YSDK's BuglyListener (com.tencent.ysdk.module.bugly), not the real library.
package com.tencent.ysdk.module.bugly;

/**
 * Extra data the game attaches to a crash report.
 */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
