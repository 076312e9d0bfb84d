/*
 * Shows a small centred dialog with the saved account name, then after 1.5 seconds logs in with
 * the saved username and password unless the user taps switch account first. The constructor reads
 * the credentials from the "ninsw" preferences, shows the dialog and schedules an AutoLoginTask on
 * a Timer. The task reads name, password, context and loginWindow from this object and dismisses
 * the dialog. onClick races that task through TimerTask.cancel, and BackKeyListener reads
 * cancelable to decide whether the back key is consumed.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sylavel.login.LoginDialog;
import com.sylavel.login.LoginMethod;
import com.sylavel.util.ResourceUtil;

import java.util.Timer;

public final class AutoLoginDialog implements View.OnClickListener {
   Context context;
   LoginDialog loginWindow;
   Dialog dialog;
   /**
    * Read by BackKeyListener; it is true from construction until the user switches account.
    */
   boolean cancelable = false;

   private DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);
   private TextView switchUserView;
   private TextView accountView;
   Timer timer;
   private AutoLoginTask task;
   String name;
   String password;
   LoginMethod loginHandler;

   @SuppressWarnings("deprecation")
   public AutoLoginDialog(LoginDialog loginWindow, int resid) {
      this.context = loginWindow.context;
      this.loginWindow = loginWindow;
      this.dialog = new Dialog(this.context, ResourceUtil.getStyleId(this.context, "quick_login_dialog"));
      this.dialog.setContentView(resid);
      Window window = this.dialog.getWindow();
      WindowManager.LayoutParams lp = window.getAttributes();
      window.setGravity(Gravity.CENTER_HORIZONTAL);
      lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      // The context must be an Activity or this cast throws. The y offset is minus 30% of the
      // display height, so a 1920-pixel display gives -576.
      Display display = ((Activity)this.context).getWindowManager().getDefaultDisplay();
      lp.y = -((int)((double)display.getHeight() * 0.3D));
      window.setAttributes(lp);
      SharedPreferences sharedPreferences = this.context.getSharedPreferences("ninsw", Context.MODE_PRIVATE);
      // Missing keys give empty strings, which are shown in the dialog and later sent to the login
      // as they are.
      this.name = sharedPreferences.getString("username", "");
      this.password = sharedPreferences.getString("password", "");
      this.cancelable = true;
      this.switchUserView = (TextView)this.dialog.findViewById(ResourceUtil.getId(this.context, "tv_swtich_user"));
      this.switchUserView.setOnClickListener(this);
      this.accountView = (TextView)this.dialog.findViewById(ResourceUtil.getId(this.context, "tv_account_logining_tip"));
      this.accountView.setText(this.name);
      this.dialog.show();
      this.dialog.setOnKeyListener(this.keyListener);
      // logs in with the saved account unless the user switches account first
      this.timer = new Timer();
      this.timer.schedule(this.task = new AutoLoginTask(this), 1500);
   }

   @Override
   public final void onClick(View view) {
      // once the task has started it logs in with the saved account, and the switch is too late
      if (view.getId() == ResourceUtil.getId(this.context, "tv_swtich_user") && this.task.cancel()) {
         // No further task is scheduled, so the timer thread is ended here.
         this.timer.cancel();
         this.cancelable = false;
         this.dialog.dismiss();
         new LoginLayout(this.loginWindow, ResourceUtil.getLayoutId(this.context, "sylavel_login_dialog"));
         this.loginWindow.show();
      }

   }
}
