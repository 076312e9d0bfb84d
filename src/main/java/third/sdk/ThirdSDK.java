package third.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sylavel.sdk.callback.InitCallback;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SHLog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.third.base.BaseSDK;
import com.third.base.SdkCallback;

import java.util.HashMap;

import third.sdk.ysdk.account.SwitchDialog;
import third.sdk.ysdk.sdk.YsdkOperation;
import third.sdk.ysdk.sdk.YsdkOperationCallback;

/**
 * The YSDK (应用宝) channel: drives YsdkOperation and answers every request through the
 * SdkCallback it was given, on the main thread. The descriptions it sends differ from the
 * literals the receivers compare by reference ("thirdStartInit", "openThirdUserCenter",
 * "exitGame"), so no answer is routed back into the channel.
 */
public class ThirdSDK implements BaseSDK, YsdkOperationCallback {
    public static final String INIT_FINISHED = "ysdkInitFinished";
    public static final String LOGIN_FAILED = "应用宝登录失败";
    public static final String PAY_SUCCESS = "应用宝支付成功";
    public static final String PAY_FAILED = "应用宝支付失败";
    public static final String PAY_NEED_LOGIN = "请先登录应用宝账号";
    /** Server path of the pay notify, posted by the SDK's RetryHandler. */
    public static final String PAY_NOTIFY_URL = "pay/notify";
    public static final String LOGOUT = "ysdkLogout";
    public static final String EXIT = "ysdkExit";
    public static final String NO_USER_CENTER = "应用宝渠道无个人中心";
    public static final String UPLOAD_INFO = "ysdkUploadInfo";
    /** YSDK zone of the game's currency. */
    private static final String ZONE_ID = "1";
    /** Game currency per yuan: YsdkPayment charges (fen / 100) * ratio. */
    private static final int YSDK_RATIO = 10;

    private static ThirdSDK instance = null;

    private Activity activity = null;
    private SdkCallback sdkCallback = null;
    /** SDKLogin came before SDKInit (init retried from login): log in once init is done. */
    private boolean pendingLogin = false;
    /**
     * Kept for the notify in onPayFinished. A second SDKPay before the first finishes replaces all
     * three.
     */
    private String payOrderId = "";
    private String payMoney = "";
    private String payOpenId = "";

    private ThirdSDK() {
    }

    public static synchronized ThirdSDK getInstance() {
        if (instance == null) {
            instance = new ThirdSDK();
        }
        return instance;
    }

    /**
     * Inits YsdkOperation, whose onInitFinished answers onInitCallback; initCallback itself is
     * called by the SdkCallback.
     */
    @Override
    public void SDKInit(Activity activity, SdkCallback callback, InitCallback initCallback) {
        this.activity = activity;
        this.sdkCallback = callback;
        YsdkOperation.getInstance().ysdkInit(activity, "", this);
        // ysdkIsInit may still be false here. In that case SDKLogin sets pendingLogin again and
        // returns without logging in.
        if (pendingLogin) {
            SDKLogin(activity, callback, null);
        }
    }

    /**
     * With a stored YSDK login record the switch-account dialog logs in with it after 3 s (or
     * switches); without one the QQ / WeChat dialog opens. The answer is onLoginFinished.
     */
    @Override
    public void SDKLogin(Activity activity, SdkCallback callback, String json) {
        this.activity = activity;
        this.sdkCallback = callback;
        YsdkOperation ysdk = YsdkOperation.getInstance();
        if (!ysdk.ysdkIsInit) {
            pendingLogin = true;
            return;
        }
        pendingLogin = false;
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // A record counts as logged in only with flag 0 and an open id. SDKPay and
        // setSDKLogoutListener use the same test.
        if (record.flag == 0 && !TextUtils.isEmpty(record.open_id)) {
            new SwitchDialog(activity, ResourceUtil.getStyleId(activity, "quick_login_dialog"), ysdk).show();
        } else {
            ysdk.ysdkLogin(activity, json == null ? "" : json);
        }
    }

    /**
     * Pays the server's order (payParams' "bundle") through YSDK: pay_money in yuan is passed in
     * fen, the order id travels as the YSDK extension. The answer is onPayFinished.
     */
    @Override
    public void SDKPay(Activity activity, HashMap<String, Object> payParams, SdkCallback callback) {
        this.activity = activity;
        this.sdkCallback = callback;
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // Refused before the order is read, so no order state changes.
        if (record.flag != 0 || TextUtils.isEmpty(record.open_id)) {
            callback.onPayFinishCallback(false, PAY_NEED_LOGIN);
            return;
        }
        Bundle bundle = (Bundle) payParams.get("bundle");
        String orderId = bundle == null ? null : bundle.getString("order_id");
        // Fallback to the url's query: "...?order_id=A1&sign=x" gives "A1".
        if (TextUtils.isEmpty(orderId) && bundle != null && bundle.getString("url") != null) {
            orderId = Uri.parse(bundle.getString("url")).getQueryParameter("order_id");
        }
        int money;
        try {
            // Example: "6.5" gives 650. "0.1" * 100 is 10.000000000000002, which rounds to 10. A
            // missing value becomes "null", fails to parse and gives 0.
            money = (int) Math.round(Double.parseDouble(String.valueOf(payParams.get("pay_money"))) * 100);
        } catch (NumberFormatException e) {
            money = 0;
        }
        // A zero or negative amount is refused before YSDK is called.
        if (TextUtils.isEmpty(orderId) || money <= 0) {
            SHLog.e("ysdk pay: order_id=" + orderId + " money=" + money);
            callback.onPayFinishCallback(false, PAY_FAILED);
            return;
        }
        payOrderId = orderId;
        // Kept as the text the game gave, in yuan. The notify carries yuan, not fen.
        payMoney = String.valueOf(payParams.get("pay_money"));
        payOpenId = record.open_id;
        YsdkOperation.getInstance().ysdkPay(activity, money, ZONE_ID, YSDK_RATIO, false, new byte[0], "", orderId);
    }

    @Override
    public void SDKLogout() {
        YSDKApi.logout();
        // Only a callback kept from an earlier call gets the answer. The answer is sent even when
        // nobody was logged in.
        if (sdkCallback != null) {
            sdkCallback.onLogOutCallback(true, LOGOUT);
        }
    }

    /**
     * Keeps the callback; when a YSDK account is logged in it is logged out at once, as the own
     * login does.
     */
    @Override
    public void setSDKLogoutListener(Activity activity, SdkCallback callback, String json) {
        this.activity = activity;
        this.sdkCallback = callback;
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        if (record.flag == 0 && !TextUtils.isEmpty(record.open_id)) {
            SDKLogout();
        }
    }

    /**
     * YSDK has no exit dialog: the game may exit at once.
     */
    @Override
    public void SDKExit(Activity activity, SdkCallback callback, String json) {
        callback.onExiGameCallback(true, EXIT);
    }

    /**
     * YSDK offers no user center.
     */
    @Override
    public void SDKUserCenter(Activity activity, SdkCallback callback, String json) {
        callback.onUserCenterCallback(false, NO_USER_CENTER);
    }

    /**
     * YSDK takes no role data; the upload is done as far as the channel goes. Answering failure
     * here would make the SdkCallback upload again, without end.
     */
    @Override
    public void SDKUploadInfo(Activity activity, SdkCallback callback, String json) {
        SHLog.i("ysdk uploadInfo " + json);
        if (callback != null) {
            callback.onUploadInfoCallback(true, UPLOAD_INFO);
        }
    }

    /**
     * YSDK has no onStart hook.
     */
    @Override
    public void onStart(Activity activity) {
        SHLog.i("ysdk onStart: no YSDK call");
    }

    @Override
    public void onCreate(Activity activity) {
        YsdkOperation.getInstance().ysdkOnCreate(activity);
    }

    @Override
    public void onPause(Activity activity) {
        YsdkOperation.getInstance().ysdkOnPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        YsdkOperation.getInstance().ysdkOnResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        YsdkOperation.getInstance().ysdkOnRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        YsdkOperation.getInstance().ysdkOnNewIntent(activity, intent);
    }

    @Override
    public void onStop(Activity activity) {
        YsdkOperation.getInstance().ysdkOnStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        YsdkOperation.getInstance().ysdkOnDestroy(activity);
    }

    /**
     * YSDK has no configuration hook.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SHLog.i("ysdk onConfigurationChanged: no YSDK call");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the activity from the last call that stored one. It is null if none has happened
        // yet.
        YsdkOperation.getInstance().ysdkOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onInitFinished(final boolean isok) {
        // Read now, so a later call that replaces sdkCallback does not change who receives this
        // answer.
        final SdkCallback callback = sdkCallback;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onInitCallback(isok, INIT_FINISHED);
            }
        });
    }

    /**
     * Called by YsdkOperation and by SwitchDialog (on its timer thread). Success sends the open id
     * on, which ThridSDKLogin logs in at the account server.
     */
    @Override
    public void onLoginFinished(final boolean isok, final UserLoginRet userLoginRet) {
        final SdkCallback callback = sdkCallback;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // An open id is required: isok without one is reported as a failure.
                if (isok && userLoginRet != null && !TextUtils.isEmpty(userLoginRet.open_id)) {
                    SHLog.i("ysdk login platform=" + userLoginRet.platform + " open_id=" + userLoginRet.open_id);
                    callback.onLoginCallback(true, userLoginRet.open_id);
                } else {
                    callback.onLoginCallback(false, LOGIN_FAILED);
                }
            }
        });
    }

    /**
     * A paid order first hands the pay notify (order_id, pay_money, open_id) to the SdkCallback,
     * then reports the result.
     */
    @Override
    public void onPayFinished(final boolean isok, final PayRet payRet) {
        final SdkCallback callback = sdkCallback;
        // Copied before posting, so a new SDKPay does not change this notify.
        final String orderId = payOrderId;
        final String money = payMoney;
        final String openId = payOpenId;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (isok) {
                    HashMap<String, String> notify = new HashMap<String, String>();
                    notify.put("order_id", orderId);
                    notify.put("pay_money", money);
                    notify.put("open_id", openId);
                    // Order matters: the notify must reach the callback before the pay result
                    // does.
                    callback.onPayExtParamCallback(true, notify, PAY_NOTIFY_URL);
                    callback.onPayFinishCallback(true, PAY_SUCCESS);
                } else {
                    callback.onPayFinishCallback(false, PAY_FAILED);
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread this runs at once, so the answer arrives before the YSDK call
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
