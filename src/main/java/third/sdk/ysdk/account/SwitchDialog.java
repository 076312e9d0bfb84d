/*
 * Shows a dialog that lets the user switch accounts or, after three seconds, continues with YSDK's
 * stored login. onCreate reads the login record into ret and starts a Timer. A tap on the switch
 * text logs out, dismisses the dialog, cancels the timer and starts a new login. If the timer
 * fires first, its task dismisses the dialog and hands ret to ThirdSDK as a successful login.
 */
package third.sdk.ysdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Timer;
import java.util.TimerTask;

import com.sylavel.util.ResourceUtil;
import third.sdk.ThirdSDK;
import third.sdk.ysdk.sdk.YsdkOperation;

/**
 * 切换账号
 */
public class SwitchDialog extends Dialog {
    /**
     * Created in onCreate and shared by the click handler and the timer task; whichever path runs
     * cancels it.
     */
    Timer timer;
    private Context context;
    private TextView switchUserText;
    private YsdkOperation yybsdk;

    public SwitchDialog(Context context, int theme, YsdkOperation yybsdk) {
        super(context, theme);
        this.context = context;
        this.yybsdk = yybsdk;
    }


    public SwitchDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(context, "sh_ysdk_switch_account"));
        timer = new Timer();

        //设置窗口大小
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


        // Casts the context, so a context that is not an Activity throws ClassCastException here.
        WindowManager wm = ((Activity) context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        // Moves the window up by 30% of the display height, truncated: a 1920-pixel-high display
        // gives y = -576.
        lp.y = -(int) (d.getHeight() * 0.3);
        dialogWindow.setAttributes(lp);

        // Filled once from YSDK's stored login record; the timer task later reports this same
        // object.
        final UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        switchUserText = (TextView) findViewById(ResourceUtil.getId(context, "tv_swtich_user"));
        switchUserText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                YSDKApi.logout();

                SwitchDialog.this.dismiss();
                if (timer != null) {
                    timer.cancel();
                }

                // Starts a new login with empty login info through the YsdkOperation given to the
                // three-argument constructor.
                yybsdk.ysdkLogin((Activity) context,"");
            }
        });
        // Runs once after 3000 ms unless the click handler cancelled the timer first, and reports
        // success whatever ret.flag holds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // dismiss posts itself to the dialog's thread and onLoginFinished answers on the
                // main thread, so the timer thread needs no Looper; cancel ends the timer thread.
                SwitchDialog.this.dismiss();
                //执行登录操作
                ThirdSDK.getInstance().onLoginFinished(true, ret);
                timer.cancel();
            }
        }, 3000);
    }

}
