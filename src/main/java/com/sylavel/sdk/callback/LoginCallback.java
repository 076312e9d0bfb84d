package com.sylavel.sdk.callback;

import com.sylavel.login.LoginResult;

/**
 * The game's listener for login: success with the account, a refusal by the server, or a
 * request that did not get through.
 */
public interface LoginCallback {
	void onLoginSuccess(int code, LoginResult result);

	/**
	 * Any server code other than 0, -1 or -2 ends up here.
	 */
	void onLoginFailed(int code, String msg);

	void onLoginError(String msg);
}
