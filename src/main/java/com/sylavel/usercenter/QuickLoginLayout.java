/*
 * Shows the saved account name for 1.5 seconds, then logs in with the saved account unless the
 * user switches account first. The constructor reads the name and password from the "ninsw"
 * preferences, shows its own dialog raised above centre, and schedules a one-shot TimerTask. When
 * the task runs it dismisses the dialog and calls loginLogic, which hands the credentials to a
 * LoginWithNinsw that reports to the login dialog's callback. The switch-user click and the timer
 * race over task.cancel(): whichever comes first decides between the login form and the automatic
 * login.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sylavel.login.LoginDialog;
import com.sylavel.login.LoginMethod;
import com.sylavel.login.LoginWithNinsw;
import com.sylavel.sdk.SDKEntry;
import com.sylavel.util.ResourceUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 账号快速登录页
 *
 */
public class QuickLoginLayout implements View.OnClickListener {

	/**
	 * Saved credentials, read once in the constructor; both default to empty strings when nothing
	 * was saved, and the timed login still runs with them.
	 */
	String name;
	String pwd;
	Dialog dialog;
	/**
	 * Set when the dialog is built and cleared only by a successful switch-user click; while it is
	 * true the key listener swallows Back.
	 */
	boolean isInQuickLoginLayout = false;
	private LoginMethod loginMethod;

	private LoginDialog loginDialog;
	private TextView tvSwtichUser;
	private TextView tvLogining;
	private Context context;

	Timer timer;
	TimerTask task;

	public QuickLoginLayout(LoginDialog mLoginDialog, int layoutId) {
		context = mLoginDialog.context;
		loginDialog = mLoginDialog;
		dialog = new Dialog(context, ResourceUtil.getStyleId(context,
				"quick_login_dialog"));
		dialog.setContentView(layoutId);

		// 此处为设置Dialog距离上、左、右的距离
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);

		lp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// A negative y moves the window up by 30% of the display height: on a 1920-pixel-high
		// display lp.y becomes -576.
		lp.y = -(int) (display.getHeight() * 0.3);
		dialogWindow.setAttributes(lp);

		SharedPreferences sp = context.getSharedPreferences("ninsw", Context.MODE_PRIVATE);

		name = sp.getString("username", "");
		pwd = sp.getString("password", "");

		isInQuickLoginLayout = true;

		tvSwtichUser = (TextView) dialog.findViewById(ResourceUtil.getId(
				context, "tv_swtich_user"));
		tvSwtichUser.setOnClickListener(this);
		tvLogining = (TextView) dialog.findViewById(ResourceUtil.getId(context,
				"tv_account_logining_tip"));
		tvLogining.setText(name);
		dialog.show();

		dialog.setOnKeyListener(keylistener);

		timer = new Timer();
		// The task is kept in a field so onClick can cancel it; the 1500 ms delay is the only
		// window in which switching user is still possible.
		timer.schedule(task = new TimerTask() {

			@Override
			public void run() {
				// the Looper lets a tip show from this thread; the login's reply answers on the
				// main thread, so nothing waits on it, and cancel ends the timer thread.
				Looper.prepare();
				dialog.dismiss();
				loginLogic(name, pwd, 1);
				timer.cancel();
			}
		}, 1500);
	}

	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {

			// Back events with repeat count 0 are consumed, so Back cannot cancel the dialog and
			// skip the pending login; other keys pass through.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getRepeatCount() == 0) && isInQuickLoginLayout) {

				return true;
			} else {
				return false;
			}
		}
	};

	private void loginLogic(String name, String pwd, int loginType) {
		loginMethod = new LoginWithNinsw();
		// The new method object is registered on the SDK entry before login starts.
		SDKEntry.getSdkInstance().loginHelper = loginMethod;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uname", name);
		map.put("pwd", pwd);
		// loginType is sent as a string, so 1 becomes "1".
		map.put("loginType", loginType + "");
		map.put("loginDialog", loginDialog);
		loginMethod.login(map, context, loginDialog.callback);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// once the task has started it logs in with the saved account, and the switch is too late
		if (id == ResourceUtil.getId(context, "tv_swtich_user") && task.cancel()) {
			// task.cancel() only stops the task, so the timer is cancelled as well to end its
			// thread.
			timer.cancel();
			isInQuickLoginLayout = false;
			dialog.dismiss();
			new LoginLayout(loginDialog, ResourceUtil.getLayoutId(context,
					"sylavel_login_dialog"));
			loginDialog.show();
		}
	}
}
