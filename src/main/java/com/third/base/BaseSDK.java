package com.third.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.sylavel.sdk.callback.InitCallback;

import java.util.HashMap;

/**
 * A channel SDK as the SDK entry drives it. Every request answers through the SdkCallback it is
 * given; the lifecycle methods forward the host activity's events to the channel.
 */
public interface BaseSDK {
    /**
     * The answer is SdkCallback.onInitCallback. initCallback is passed through for the entry's
     * side.
     */
    void SDKInit(Activity activity, SdkCallback callback, InitCallback initCallback);

    /**
     * json may be null: an implementation may call this itself with null.
     */
    void SDKLogin(Activity activity, SdkCallback callback, String json);

    /**
     * payParams holds "pay_money", the game's order fields, the "bundle" of the server's order and
     * the "tl" / "tp" flags.
     */
    void SDKPay(Activity activity, HashMap<String, Object> payParams, SdkCallback callback);

    /**
     * Takes no callback, so an implementation answers through one kept from an earlier call.
     */
    void SDKLogout();

    void setSDKLogoutListener(Activity activity, SdkCallback callback, String json);

    void SDKExit(Activity activity, SdkCallback callback, String json);

    void SDKUserCenter(Activity activity, SdkCallback callback, String json);

    void SDKUploadInfo(Activity activity, SdkCallback callback, String json);

    void onStart(Activity activity);

    void onCreate(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Takes no activity, so an implementation uses the one kept from an earlier call.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
