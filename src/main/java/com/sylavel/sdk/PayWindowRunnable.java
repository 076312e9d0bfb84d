/*
 * Runs on the UI thread after EntryCallback sees a successful pay init. It either opens the
 * built-in pay window or sends the pay parameters, plus mode flags, to the third-party SDK,
 * depending on SDKSettings.isThirdPayment.
 */
package com.sylavel.sdk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.sylavel.pay.PayNinswWithWebViewWindow;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.Utils;

final class PayWindowRunnable implements Runnable {
	 private EntryCallback entryCallback;
	 
	 PayWindowRunnable(EntryCallback entryCallback){
	  this.entryCallback = entryCallback;
	 }

	 @Override
	 public final void run() {
	  if (!SDKSettings.isThirdPayment) {
	   // A missing "bundle" leaves the built-in path with nothing to do.
	   Bundle bundle = (Bundle) entryCallback.entry.payParameter.get("bundle");

	   int orientation = entryCallback.entry.activity.getRequestedOrientation();
	   if (bundle != null) {
	    // Any orientation outside these four portrait values, such as unspecified or sensor, is
	    // tagged "landscape".
	    if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
	      orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ||
	      orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ||
	      orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT)
	    bundle.putString("orientation", "portrait");
	    else
	    bundle.putString("orientation", "landscape");
	    String FOREACT = PayNinswWithWebViewWindow.class.getName();
	    // Skips the launch if the pay window is already in front. Request code 1 routes the result
	    // to SDKEntry.handleResult's pay branch.
	    if (!Utils.isForeground(entryCallback.entry.activity, FOREACT))
	     Utils.startActivityForResult(entryCallback.entry.activity, bundle,
	       PayNinswWithWebViewWindow.class, 1);
	   }
	  } else {
	   // The flags are autoboxed into the shared payParameter map that SDKPay receives.
	   entryCallback.entry.payParameter.put("tl", SDKSettings.isThirdLogin);
	   entryCallback.entry.payParameter.put("tp", SDKSettings.isThirdPayment);
	   entryCallback.entry.thirdSdk.SDKPay(entryCallback.entry.activity, entryCallback.entry.payParameter, entryCallback.entry.sdkCallback);
	  }
	 }
	}
