package com.sylavel.sdk.callback;

/**
 * The game's listener for logout.
 */
public interface LogoutCallback {
	/**
	 * Neither method carries a code or message, only the outcome.
	 */
	void onLogoutSuccess();

	void onLogoutFailed();
}
