package com.sylavel.login;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.sylavel.entry.UserCenterViews;
import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.usercenter.LoginDialog2;
import com.sylavel.usercenter.PhoneRegisterDialog;
import com.sylavel.usercenter.RegisterDialog;
import com.sylavel.util.ResourceUtil;

public final class LoginRegistDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public LoginCallback callback;
    private Button registItemBack;
    private int registerType;

    public LoginRegistDialog(Context context) {
        super(context);
        this.context = context;
        new LoginDialog2(this, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
    }

    public LoginRegistDialog(Context context, int themeResId, LoginCallback callback) {
        super(context, themeResId);
        this.context = context;
        this.callback = callback;
        new LoginDialog2(this, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
    }

    public final void initLogin() {
        this.show();
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == ResourceUtil.getId(context, "reg_item_back_btn")) {
            if (registerType == 1)
                new RegisterDialog(this, ResourceUtil.getLayoutId(context, "sylavel_regist_dialog"));
            else
                new PhoneRegisterDialog(this,
                        ResourceUtil.getLayoutId(context, "sylavel_regist_phone_dialog"));
        }
    }

    public final void gotoRegistItem(int registerType) {
        this.registerType = registerType;
        this.setContentView(ResourceUtil.getLayoutId(context, "sylavel_regist_item"));
        UserCenterViews.isShowLogo(this, context);
        registItemBack = (Button) this.findViewById(ResourceUtil.getId(context, "reg_item_back_btn"));
        registItemBack.setOnClickListener(this);
    }
}
