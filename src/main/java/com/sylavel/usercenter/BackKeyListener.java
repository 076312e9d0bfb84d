/*
 * Consumes the first back-key event while the owner's cancelable flag is set, so the auto-login
 * dialog stays up; any other key, a repeat, or a cleared flag passes the event on.
 */
package com.sylavel.usercenter;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
   private AutoLoginDialog owner;

   BackKeyListener(AutoLoginDialog owner) {
      this.owner = owner;
   }

   // swallows the back key while the automatic login is pending
   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && this.owner.cancelable;
   }
}
