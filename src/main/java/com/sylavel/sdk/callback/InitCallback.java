package com.sylavel.sdk.callback;

/**
 * The game's listener for the result of SDKEntry's init.
 */
public interface InitCallback {
	/**
	 * On success the example game starts login at once; failure ends there.
	 */
	void onInitSuccess(int code, String msg);

	void onInitFailed(int code, String msg);
}
