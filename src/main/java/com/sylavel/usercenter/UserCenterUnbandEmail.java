/*
 * Runs the email unbinding page. It shows the bound email and account from SDKSettings. Its commit
 * button posts the current token to userExt/unMail, with UnbandEmailCallback returning to the user
 * center on success.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylavel.util.RSAUtils;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.Utils;

import java.util.HashMap;

/*
 * 解绑邮箱页面
 */
public class UserCenterUnbandEmail extends BaseUserActivity {

    private TextView tvEmail, tvAccount,ivCommit;
    /**
     * Set to this activity in onCreate; UnbandEmailCallback uses it to show the timeout tip.
     */
    Activity act;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;

        baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_unbind_email"),null);
        //屏蔽最小化
        getRightButton().setVisibility(View.INVISIBLE);

        tvEmail = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_phone_number"));
        tvAccount = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_account_number"));
        ivCommit = (TextView) findViewById(ResourceUtil.getId(this, "usercenter_unband_email_commit"));

        tvEmail.setText(SDKSettings.mail);
        // The account line is the localized label followed directly by the user name.
        tvAccount.setText(getString(ResourceUtil.getStringId(this, "sylavel_your_account_number")) + SDKSettings.uname);
        ivCommit.setOnClickListener(this);
        //标题
        getTitleView().setText(getString(ResourceUtil.getStringId(this, "sylavel_sure_unband_email")));

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceUtil.getId(this, "usercenter_unband_email_commit")) {
            // Sends SDKSettings.token as read at click time; nothing on the page is validated
            // first.
            unBandEmail(SDKSettings.token);
        }


    }

    private void unBandEmail(String token) {
        // The token alone is packed by RSAUtils.getDecodeParams, then passed through
        // Utils.getBase64 into the single param field.
        String params=RSAUtils.getDecodeParams(new String[]{token});

        HashMap<String, String> map= new HashMap<String, String>();
        map.put("param", Utils.getBase64(params));
        String url="userExt/unMail";

        HttpRequest.doPostAsync(1, url, map, new UnbandEmailCallback(UserCenterUnbandEmail.this,this, getString(ResourceUtil.getStringId(this, "sylavel_sending_email_tip"))));
    }
}
