package com.sylavel.pay.retry;

import android.app.Activity;
import android.content.DialogInterface;

import com.sylavel.sdk.callback.ExitCallback;
import com.sylavel.uploadANDlogout.CustomExitGameDialog;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.SHLog;
import com.third.base.SdkCallback;

/**
 * 退出游戏：自有登录时弹出退出确认框；第三方登录时交给渠道 SDK 处理退出。
 */
public class RetryResponder {

    /**
     * Own login: the exit button closes the dialog and answers onExiGameCallback(true, "exitNinswGame"),
     * which reaches the game's ExitCallback.onExit(true); the continue button only closes it.
     * Third-party login: answers onExiGameCallback(true, "exitGame") so the channel SDK exits.
     */
    public static void exitGame(Activity activity, final ExitCallback exitCallback, final SdkCallback sdkCallback) {
        // isThirdLogin is read at call time; in that case no dialog is shown.
        if (SDKSettings.isThirdLogin) {
            // EntryCallback compares this literal by reference.
            sdkCallback.onExiGameCallback(true, "exitGame");
            return;
        }
        CustomExitGameDialog.Builder builder = new CustomExitGameDialog.Builder(activity);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed before the callback, so the dialog is gone even if the game finishes
                // the activity in onExit.
                dialog.dismiss();
                SHLog.i("exit game confirmed");
                sdkCallback.onExiGameCallback(true, "exitNinswGame");
            }
        });
        builder.setnegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Continue only closes the dialog; nothing is sent, so the game never receives
                // onExit(false) from here.
                dialog.dismiss();
            }
        });
        builder.Create().show();
    }
}
