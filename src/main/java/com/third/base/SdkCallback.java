package com.third.base;

/**
 * Results a channel SDK (BaseSDK) reports back to the SDK entry. Each handler is the answer to the
 * request its name says; the String is a short description, which some receivers compare by
 * reference against their own literals.
 */
public interface SdkCallback {
    void onInitCallback(boolean success, String desc);

    void onUserCenterCallback(boolean success, String desc);

    /**
     * A receiver uploads again on failure, so a channel that takes no role data answers true.
     */
    void onUploadInfoCallback(boolean success, String desc);

    /**
     * map holds the pay notify fields (a HashMap of Strings); url is the server path they go to.
     */
    void onPayExtParamCallback(boolean success, Object map, String url);

    void onResgisterCallback(boolean success, String desc);

    /**
     * Final result of SDKPay. For a paid order it comes after onPayExtParamCallback.
     */
    void onPayFinishCallback(boolean success, String desc);

    void onPayInitCallback(boolean success, String desc);

    /**
     * On success desc is the channel's user id (the open id), which the account server logs in.
     */
    void onLoginCallback(boolean success, String desc);

    void onLogOutCallback(boolean success, String desc);

    void onExiGameCallback(boolean success, String desc);
}
