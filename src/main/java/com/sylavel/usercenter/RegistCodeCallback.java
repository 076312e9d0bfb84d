/*
 * Handles the reply to a verification-code request. Code 0 locks getCodeBtn and starts a 60-second
 * countdown that ticks each second. Code -4 means the number is already registered, and any other
 * code shows a generic failure tip.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class RegistCodeCallback extends BaseHttpResponse {
   private PhoneRegisterDialog owner;

   RegistCodeCallback(PhoneRegisterDialog owner, Activity activity, String message) {
      super(activity, message);
      this.owner = owner;
   }

   @Override
   public final void onError(int code, String msg) {
      // Transport errors show a timeout tip regardless of the code.
      ToastUtil.show(this.owner.context, this.owner.context.getString(ResourceUtil.getStringId(this.owner.context, "sylavel_reRquest_time_out_tip")));
   }

   @Override
   public final void onSuccess(int code, String msg) {
      System.out.println("code=" + code + ",msg=" + msg);
      if (code == 0) {
         this.owner.getCodeBtn.setEnabled(false);
         this.owner.getCodeBtn.setText("60s");
         // Created on the owner instance because RegistCodeTimer is an inner class.
         this.owner.new RegistCodeTimer(60000L, 1000L).start();
      } else if (code == -4) {
         ToastUtil.show(this.owner.context, this.owner.context.getString(ResourceUtil.getStringId(this.owner.context, "sylavel_phone_have_registered")));
      } else {
         ToastUtil.show(this.owner.context, this.owner.context.getString(ResourceUtil.getStringId(this.owner.context, "sylavel_get_phone_code_fail")));
      }

   }
}
