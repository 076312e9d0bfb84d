// Stand-in for Tencent YSDK's YSDKApi (com.tencent.ysdk.api), not the real library: a plain
// in-process imitation with only the members the code calls, plus a few static calls for tests.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Keeps one login record. Setting the first user listener notifies it once with the startup login
 * state (the stored record, or "no record"), as the real SDK does after launch; each login then
 * notifies the current listener on the main looper. A recharge answers unpaid unless a test's own
 * setNextPayPaid(true) makes the next one pay. Lifecycle and other calls are recorded in calls.
 */
public class YSDKApi {
    private static final int FLAG_SUCC = 0;
    private static final int FLAG_QQ_USER_CANCEL = 1001;
    private static final int FLAG_WX_USER_CANCEL = 2002;
    /** 本地无登录记录 */
    private static final int FLAG_NO_LOGIN_RECORD = 3100;
    private static final int PAY_RET_NOT_LOGIN = 1;
    private static final int PAY_STATE_PAID = 0;
    private static final int PAY_STATE_FAILED = 2;

    /** Every call the SDK made, in order: "onCreate", "onResume", "login:QQ", "recharge:1,60,ORDER" ... */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static UserListener userListener = null;
    private static BuglyListener buglyListener = null;
    private static UserLoginRet record = null;
    private static boolean startupNotified = false;
    private static int loginCount = 0;
    private static boolean nextLoginCancelled = false;
    private static boolean nextPayPaid = false;

    public static void setUserListener(UserListener listener) {
        calls.add("setUserListener");
        userListener = listener;
        if (!startupNotified && listener != null) {
            startupNotified = true;
            UserLoginRet ret = new UserLoginRet();
            fillRecord(ret);
            listener.OnLoginNotify(ret);
        }
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    /**
     * Logs in on the platform and tells the listener set at this moment: a new open id (platform
     * name and a counter) and access token, stored as the login record; or a cancel when a test
     * asked for it with setNextLoginCancelled(true).
     */
    public static void login(ePlatform platform) {
        calls.add("login:" + platform.name());
        final UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val();
        if (nextLoginCancelled) {
            nextLoginCancelled = false;
            ret.flag = platform == ePlatform.QQ ? FLAG_QQ_USER_CANCEL : FLAG_WX_USER_CANCEL;
        } else {
            loginCount++;
            UserLoginRet logined = new UserLoginRet();
            logined.flag = FLAG_SUCC;
            logined.platform = platform.val();
            logined.open_id = platform.name().toLowerCase(Locale.ROOT) + "_openid_" + loginCount;
            logined.accessToken = UUID.randomUUID().toString().replace("-", "");
            record = logined;
            fillRecord(ret);
        }
        final UserListener listener = userListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.OnLoginNotify(ret);
                }
            });
        }
    }

    /**
     * Fills ret with the stored login record; without one, ret gets the "no record" flag and an
     * empty open id. Returns ret's flag.
     */
    public static int getLoginRecord(UserLoginRet ret) {
        fillRecord(ret);
        return ret.flag;
    }

    public static void logout() {
        calls.add("logout");
        record = null;
    }

    /**
     * Answers the listener on the main looper: not logged in gives ret 1; otherwise ret 0 with
     * payState 2 (unpaid), or payState 0 when a test called setNextPayPaid(true) first.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExt, final PayListener listener) {
        calls.add("recharge:" + zoneId + "," + saveValue + "," + ysdkExt);
        final PayRet ret = new PayRet();
        if (record == null) {
            ret.ret = PAY_RET_NOT_LOGIN;
            ret.msg = "未登录";
        } else {
            ret.ret = 0;
            if (nextPayPaid) {
                nextPayPaid = false;
                ret.payState = PAY_STATE_PAID;
                ret.msg = "支付成功";
            } else {
                ret.payState = PAY_STATE_FAILED;
                ret.msg = "未支付";
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    public static void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void onStop(Activity activity) {
        calls.add("onStop");
    }

    public static void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public static void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public static void handleIntent(Intent intent) {
        calls.add("handleIntent");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult:" + requestCode + "," + resultCode);
    }

    /** Test call: the next login is cancelled by the user. */
    public static void setNextLoginCancelled(boolean cancelled) {
        nextLoginCancelled = cancelled;
    }

    /** Test call: the next recharge is paid; without it every recharge answers unpaid. */
    public static void setNextPayPaid(boolean paid) {
        nextPayPaid = paid;
    }

    /** Test call: forgets listeners, the login record, the startup notification and the calls. */
    public static void reset() {
        calls.clear();
        userListener = null;
        buglyListener = null;
        record = null;
        startupNotified = false;
        loginCount = 0;
        nextLoginCancelled = false;
        nextPayPaid = false;
    }

    private static void fillRecord(UserLoginRet ret) {
        if (record == null) {
            ret.flag = FLAG_NO_LOGIN_RECORD;
            ret.platform = 0;
            ret.open_id = "";
            ret.accessToken = "";
        } else {
            ret.flag = record.flag;
            ret.platform = record.platform;
            ret.open_id = record.open_id;
            ret.accessToken = record.accessToken;
        }
    }
}
