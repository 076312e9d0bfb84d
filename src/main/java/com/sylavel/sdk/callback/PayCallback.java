package com.sylavel.sdk.callback;

/**
 * The game's listener for the result of a payment.
 */
public interface PayCallback {
	void onPaySuccess(int code, String msg);

	/**
	 * Refused orders, failed requests, and -1 for an unreadable order reply.
	 */
	void onPayFailed(int code, String msg);
}
