/*
 * Shows a full-screen login chooser with no title and a transparent window background; its layout
 * and two buttons are found by name through ResourceUtil. Tapping the QQ or WeChat button passes
 * the matching YsdkLoginType constant to the callback given at construction. The layout is built
 * in onCreate, so the buttons exist only once the dialog is first shown.
 */
package third.sdk.ysdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sylavel.util.ResourceUtil;

import third.sdk.ysdk.contants.YsdkLoginType;

public class YsdkLoginDialog extends Dialog {
    private YsdkLoginDialogCallback callback = null ;
    /**
     * Private, so outside code must use the public constructor, which chains here and then sets
     * the callback.
     */
    private YsdkLoginDialog(Context context) {
        super(context);
    }
    public YsdkLoginDialog(Context context , YsdkLoginDialogCallback _callback) {
        this(context) ;
        callback = _callback ;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android throws if this feature is requested after setContentView has added content, so
        // it must come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        //设置加载布局
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(ResourceUtil.getLayoutId(getContext(), "sh_ysdk_login"));
        //设置对话框尺寸
       getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // Must follow setContentView, since the button lookups search the layout set there.
        btnInit();
    }

    public interface YsdkLoginDialogCallback {
        void loginType(int type) ;
    }

    private void btnInit() {
        //Ysdk qq
        ImageButton qqLoginBtn = (ImageButton) this.findViewById(ResourceUtil.getId(getContext(),"qq_login_btn"));
        qqLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.loginType(YsdkLoginType.QQ_LOGIN);
                }
            }
        });

        //Ysdk 微信
        ImageButton wechatBtn = (ImageButton) this.findViewById(ResourceUtil.getId(getContext(),"wechat_login_btn"));
        wechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.loginType(YsdkLoginType.WECHAT_LOGIN);
                }
            }
        });
    }
}
