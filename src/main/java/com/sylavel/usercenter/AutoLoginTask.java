package com.sylavel.usercenter;

import android.os.Looper;

import com.sylavel.login.AccountLoginMethod;
import com.sylavel.sdk.SDKEntry;

import java.util.HashMap;
import java.util.TimerTask;

/**
 * Runs once on the Timer thread, 1.5 s after the dialog shows. It reads the owner's name and
 * password at run time, not when it is created.
 */
final class AutoLoginTask extends TimerTask {
   private AutoLoginDialog owner;

   AutoLoginTask(AutoLoginDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      // the Looper lets a tip show from this thread; the login's reply answers on the main
      // thread, so nothing waits on it, and cancel ends the timer thread.
      Looper.prepare();
      this.owner.dialog.dismiss();
      String uname = this.owner.name;
      String pwd = this.owner.password;
      this.owner.loginHandler = new AccountLoginMethod();
      // Published on the SDK instance, so loginHelper points at the login in progress.
      SDKEntry.getSdkInstance().loginHelper = this.owner.loginHandler;
      HashMap<String, Object> params = new HashMap<>();
      params.put("uname", uname);
      params.put("pwd", pwd);
      params.put("loginType", 1 + "");
      params.put("loginDialog", this.owner.loginWindow);
      this.owner.loginHandler.login(params, this.owner.context, this.owner.loginWindow.callback);
      this.owner.timer.cancel();
   }
}
