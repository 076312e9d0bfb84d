/*
 * Wraps the YSDK platform API for a host app. One shared instance initialises the SDK, shows a
 * login chooser dialog, runs the chosen login or a payment through objects made by factories, and
 * relays the results to a single YsdkOperationCallback. ysdkInit must run first, because it stores
 * the callback and activity that the login and payment callbacks use and records the launcher
 * activity name. A login runs from a dialog button to loginType, ysdkDoLogin, the login object,
 * onLoginCallback and then callback.onLoginFinished. A payment runs from ysdkPay to the payment
 * object, onPaymentCallback and then callback.onPayFinished.
 */
package third.sdk.ysdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

import third.sdk.ysdk.contants.YsdkPaymentType;
import third.sdk.ysdk.login.YsdkBaseLogin;
import third.sdk.ysdk.login.YsdkLoginBaseCallback;
import third.sdk.ysdk.login.YsdkLoginCallback;
import third.sdk.ysdk.login.YsdkLoginFactory;
import third.sdk.ysdk.payment.YsdkBasePayment;
import third.sdk.ysdk.payment.YsdkPayFactory;
import third.sdk.ysdk.payment.YsdkPaymentCallback;
import third.sdk.ysdk.ui.YsdkLoginDialog;
import third.sdk.ysdk.util.YsdkGetFristActivity;

public class YsdkOperation implements YsdkLoginDialog.YsdkLoginDialogCallback,YsdkLoginCallback,YsdkPaymentCallback {
    private final String TAG = "YsdkOperation" ;
    private static YsdkOperation instance = null;
    private YsdkOperationCallback callback = null ;
    private YsdkBaseLogin loginSdk = null ;
    private YsdkBasePayment paymentSdk = null;
    private YsdkLoginDialog loginDialog = null ;
    /**
     * Starts false. The first onLoginCallback only sets it to true and reports nothing, and while
     * it stays false ysdkOnCreate also calls YSDKApi.onResume itself.
     */
    public boolean onResumeLogin = false;
    private Activity activity = null ;
    /**
     * ysdkLogin resets it, and it is set once a login result is forwarded, so each ysdkLogin call
     * sends at most one onLoginFinished.
     */
    private Boolean isLogin = false ;
    private Boolean isShowingLogin = false ;

    /**
     * Holds the launcher activity name found at init and stays empty until ysdkInit runs; the
     * lifecycle forwards use it to look up that activity.
     */
    public String launcherAct = "";
    public boolean ysdkIsInit = false;

    public YsdkOperation() {

    }

    public void ysdkInit(Activity activity , String json , YsdkOperationCallback callback) {
        this.callback = callback ;
        this.activity = activity ;
        this.loginDialog = new YsdkLoginDialog(activity,this) ;

        //初始化
        launcherAct = YsdkGetFristActivity.getLauncherAct(activity);
        ysdkIsInit = true;
        // Hands the current intent to YSDK now, after launcherAct is set so that the launcher
        // lookup inside can work.
        ysdkOnNewIntent(activity,activity.getIntent());

        YSDKApi.setUserListener(new YsdkLoginBaseCallback());
        // Crash reports get no extra message and an empty data block.
        YSDKApi.setBuglyListener(new BuglyListener() {
            @Override
            public String OnCrashExtMessageNotify() {
                return null;
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                return new byte[0];
            }
        });

        // Success is reported synchronously, within this call, with no check of the SDK setup.
        callback.onInitFinished(true);
    }

    public void ysdkLogin(Activity activity , String json ) {
        isLogin = false ;
        isShowingLogin = true ;
        // Builds the dialog here if ysdkInit has not, with this instance as the chooser callback.
        if (loginDialog != null) {
            loginDialog.show() ;
        }
        else {
            loginDialog = new YsdkLoginDialog(activity,this) ;
            loginDialog.show() ;
        }
    }

    /**
     * canChange is stored under isCanChange, orderId under orderno and ratio under radio. Payment
     * type 1 is always used; a null from the factory would throw on the payment call.
     */
    public void ysdkPay(Activity activity , int money ,String zoneId, int ratio , boolean canChange ,
                        byte[] reserve , String platformExt  , String orderId) {
        paymentSdk = YsdkPayFactory.createYsdkPayment(YsdkPaymentType.YSDKPAYMENT) ;

        HashMap<String , Object> pay_data = new HashMap<String, Object>() ;
        pay_data.put("zoneId",zoneId) ;
        pay_data.put("amount",money) ;
        pay_data.put("isCanChange",canChange) ;
        pay_data.put("appResData",reserve) ;
        pay_data.put("ysdkExt",platformExt) ;
        pay_data.put("orderno",orderId) ;
        pay_data.put("radio",ratio) ;

        paymentSdk.payment(activity,pay_data,this) ;
    }

    /**
     * The type values come from the dialog buttons. A type the factory does not know gives null,
     * so the login is dropped after logging and no result reaches the callback.
     */
    private void ysdkDoLogin(int loginType) {
        loginSdk = YsdkLoginFactory.createYsdkLogin(loginType) ;
        if (loginSdk == null) {
            Log.e(TAG,"unknown login ") ;
            return ;
        }
        loginSdk.login("",this) ;
    }

    public void ysdkOnResume(Activity activity) {
        Activity launcherActivity = YsdkGetFristActivity.getFristActivity(activity,launcherAct);
        // When the launcher activity is found and differs from the one passed in, YSDK is resumed
        // with the launcher instead; onCreate and new intents use the same routing.
        if (launcherActivity != null && launcherActivity != activity) {
            YSDKApi.onResume(launcherActivity);
        }
        else {
            YSDKApi.onResume(activity);
        }
    }

    public void ysdkOnPause(Activity activity) {
        YSDKApi.onPause(activity);
    }

    public void ysdkOnStop(Activity activity) {
        YSDKApi.onStop(activity);
    }

    public void ysdkOnDestroy(Activity activity) {
        YSDKApi.onDestroy(activity);
    }

    public void ysdkOnCreate(Activity activity) {
        Activity launcherActivity = YsdkGetFristActivity.getFristActivity(activity,launcherAct);
        if (launcherActivity != null && launcherActivity != activity) {
            YSDKApi.onCreate(launcherActivity);
        }
        else {
            YSDKApi.onCreate(activity);
            YSDKApi.handleIntent(activity.getIntent());
            // Only on this path does it also resume here, and only while no login callback has yet
            // arrived.
            if (!YsdkOperation.getInstance().onResumeLogin) {
                YSDKApi.onResume(activity);
            }
        }
    }

    public void ysdkOnRestart(Activity activity) {
        YSDKApi.onRestart(activity);
    }

    public void ysdkOnNewIntent(Activity activity,Intent intent) {
        Activity launcherActivity = YsdkGetFristActivity.getFristActivity(activity,launcherAct);
        if (launcherActivity != null && launcherActivity != activity) {
            YSDKApi.handleIntent(launcherActivity.getIntent());
        }
        else {
            YSDKApi.handleIntent(intent);
        }
    }

    public void ysdkOnActivityResult(Activity activity,int requestCode,int resultCode,Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loginType(int type) {
        ysdkDoLogin(type) ;
    }

    @Override
    public void onLoginCallback(boolean isok, final HashMap<String, Object> info) {
        // The chooser is dismissed first, so isShowingLogin is already false at the check below,
        // which then depends on isLogin alone.
        loginDialog.dismiss();
        isShowingLogin = false;

        // The first result after start-up only sets onResumeLogin and is neither shown nor
        // forwarded. For example, with results A then B and onResumeLogin false, A sets the flag
        // and B is reported.
        if (!onResumeLogin){
            onResumeLogin = true;
        }else{
            if (!isok){
                // A failed login shows the errmsg string from info as a long toast on the
                // activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,(String)info.get("errmsg"),Toast.LENGTH_LONG).show();
                    }
                });
            }
            if (!isLogin && !isShowingLogin)
            {
                isLogin = true;
                // info must hold a UserLoginRet under the key info, or this cast throws.
                callback.onLoginFinished(isok, (UserLoginRet)info.get("info")) ;
            }
        }
    }

    @Override
    public void onPaymentCallback(boolean isok, PayRet ret) {
        callback.onPayFinished(isok,ret) ;
    }

    /**
     * Creates the shared instance on the first call and returns the same one after that;
     * ysdkOnCreate reads onResumeLogin through it.
     */
    public static YsdkOperation getInstance() {
        if (instance == null) {
            instance = new YsdkOperation() ;
        }
        return  instance ;
    }
}
