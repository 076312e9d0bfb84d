/*
 * Shows the shared progress dialog for an activity with the stored message when run.
 * BaseHttpResponse posts it to the UI thread; the response passed to the constructor is not kept.
 */
package com.sylavel.util;

import android.app.Activity;

import com.sylavel.common.utils.ProgressDialogUtils;

final class ProgressDialogRunnable implements Runnable {
    private Activity activity;
    private String message;

    ProgressDialogRunnable(BaseHttpResponse response, Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        ProgressDialogUtils.show(activity, message);
    }
}
