package com.sylavel.login;

import android.content.Context;
import android.content.Intent;

import com.sylavel.sdk.callback.LoginCallback;

import java.util.HashMap;

/**
 * 登录方式
 */
public interface LoginMethod {

	/**
	 * 实现登录
	 */
	void login(HashMap<String, Object> params, final Context context, LoginCallback loginCall);

	/**
	 * 登录响应
	 */
	void handleActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * 在 {@link android.app.Activity#onStop()} 回调
	 */
	void onStop();

	/**
	 * 在 {@link android.app.Activity#onDestroy()}回调
	 */
	void onDestroy();

	/**
	 * 执行注销操作
	 */
	void logOut();

}
