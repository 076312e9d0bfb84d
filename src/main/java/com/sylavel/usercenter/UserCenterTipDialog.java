/*
 * Builds a confirmation dialog from a layout and wires its confirm button to a positive listener.
 * The dialog and button are held in static fields, so only one built dialog is tracked at a time.
 * Each Create call replaces them, and dialogDismiss closes whichever dialog was built last.
 */
package com.sylavel.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.init.InitUtil;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.ResourceUtil;

public class UserCenterTipDialog extends Dialog {
    private static TextView confirm;
    private static UserCenterTipDialog dialog;
    private Context context;
    private ImageView ivLogo;
    private LoginDialog lgDialog;
    /**
     * Also passes the dialog to InitUtil.isShowLogo, which Create calls again after adding the
     * layout.
     */
    public UserCenterTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.confirm = (TextView) this.findViewById(ResourceUtil.getId(context, "bind_confirm_btn"));

        InitUtil.isShowLogo(this, context);
    }

    public static class Builder  {
        private Context context;
        private View contentView;

        private DialogInterface.OnClickListener
                positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setPositiveButton(
                DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Requires a prior Create call, since dialog is null until then.
         */
        public void dialogDismiss() {
            dialog.dismiss();
        }
        public UserCenterTipDialog Create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new UserCenterTipDialog(context,ResourceUtil.getStyleId(context, "sylavel_dialog"));
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "sylavel_bind_tip_dialog"), null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            // Looks up the button in the inflated layout, replacing whatever the constructor
            // stored in the static field.
            confirm = (TextView) layout.findViewById(ResourceUtil.getId(context, "bind_confirm_btn"));
            //自定义dialog按钮事件
            InitUtil.isShowLogo(dialog, context);
            //绑定确认
            if (confirm != null) {
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setPositiveButton must be called before the button is clicked, because
                        // the listener is read at click time. It receives the dialog and
                        // BUTTON_POSITIVE.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // Create does not show the dialog; it only builds and returns it.
            return dialog;
        }
    }
}
