/*
 * Shows the order in which a game drives the SDK. onCreate calls initSdk with this activity as the
 * init callback and then sdkOnCreate. The answer arrives in onInitSuccess, which starts login with
 * this activity as the login callback. Every lifecycle step and activity result is passed to the
 * SDK's matching method. Each callback appends a line to events and prints it, so a test can read
 * back what arrived and in what order.
 */
package com.sylavel.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.login.LoginResult;
import com.sylavel.sdk.SDKEntry;
import com.sylavel.sdk.callback.ExitCallback;
import com.sylavel.sdk.callback.InitCallback;
import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.sdk.callback.LogoutCallback;
import com.sylavel.sdk.callback.PayCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: the part a game writes to use the SDK. It starts the SDK in onCreate, logs in
 * once init succeeds, passes on its lifecycle and results, and prints what each callback receives.
 */
public class ExampleGameActivity extends Activity implements InitCallback, LoginCallback,
		LogoutCallback, PayCallback, ExitCallback {
	/** What the callbacks received, in order, as printed. */
	public final List<String> events = new ArrayList<String>();

	/**
	 * Keeps the events list and the console output identical; ExampleGameStart prints the list
	 * after its wait loop.
	 */
	private void print(String event) {
		events.add(event);
		System.out.println("[game] " + event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Init comes before any other SDK call, and login is started only from onInitSuccess, so a
		// failed init never opens the login dialog.
		SDKEntry.getSdkInstance().initSdk(this, false, this, true);
		SDKEntry.getSdkInstance().sdkOnCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKEntry.getSdkInstance().sdkOnStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKEntry.getSdkInstance().sdkOnRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKEntry.getSdkInstance().sdkOnResume(this);
	}

	/**
	 * When going down (pause, stop, destroy), the SDK is told before super runs; when coming up,
	 * super runs first.
	 */
	@Override
	protected void onPause() {
		SDKEntry.getSdkInstance().sdkOnPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		SDKEntry.getSdkInstance().sdkOnStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		SDKEntry.getSdkInstance().sdkOnDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKEntry.getSdkInstance().sdkOnNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code, result code and data intent goes to the SDK unfiltered, including
		// results of windows the SDK itself started for a result.
		SDKEntry.getSdkInstance().handleResult(requestCode, resultCode, data);
	}

	@Override
	public void onInitSuccess(int code, String msg) {
		print("onInitSuccess " + code + " " + msg);
		// This activity is passed as the LoginCallback, so the outcome lands in onLoginSuccess,
		// onLoginFailed or onLoginError below.
		SDKEntry.getSdkInstance().login(this, this);
	}

	@Override
	public void onInitFailed(int code, String msg) {
		print("onInitFailed " + code + " " + msg);
	}

	@Override
	public void onLoginSuccess(int code, LoginResult result) {
		// result is used without a null check; LoginHttpResponse passes a LoginResult it has just
		// built from the reply.
		print("onLoginSuccess " + code + " uid=" + result.getUid() + " uname=" + result.getUname()
				+ " token=" + result.getToken());
	}

	@Override
	public void onLoginFailed(int code, String msg) {
		print("onLoginFailed " + code + " " + msg);
	}

	@Override
	public void onLoginError(String msg) {
		print("onLoginError " + msg);
	}

	@Override
	public void onLogoutSuccess() {
		print("onLogoutSuccess");
	}

	@Override
	public void onLogoutFailed() {
		print("onLogoutFailed");
	}

	@Override
	public void onPaySuccess(int code, String msg) {
		print("onPaySuccess " + code + " " + msg);
	}

	@Override
	public void onPayFailed(int code, String msg) {
		print("onPayFailed " + code + " " + msg);
	}

	@Override
	public void onExit(boolean exit) {
		print("onExit " + exit);
	}
}
