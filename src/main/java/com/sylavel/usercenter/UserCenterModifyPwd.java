/*
 * Runs the password change page. It checks the old, new and confirm fields, then posts the account
 * name with the old and new passwords to user/pwd_change. ModifyPwdCallback receives the new
 * password and name so it can update local storage on success. It reaches this page only through
 * the static context field.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.util.RSAUtils;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

import java.util.HashMap;

public class UserCenterModifyPwd extends BaseUserActivity{
    private TextView iv_commit;
    String oldPwd;
    String newPwd;
    String confirmNewPwd;

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmEdit;
    /**
     * 显示账号信息
     */
    private TextView tv_account_number;

    /**
     * Static, and set to the most recently created instance in onCreate. ModifyPwdCallback uses it
     * for toasts, preferences, the database and navigation.
     */
    static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //屏蔽最小化
        getRightButton().setVisibility(View.INVISIBLE);

        // Must be assigned before the title lookup just below, which reads context.
        context = this;
        //标题
        getTitleView().setText(context.getString(ResourceUtil.getStringId(context, "sylavel_modify_pwd_ing")));

        baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_modify_pwd"),null);

        oldPwdEdit = (EditText)findViewById(ResourceUtil.getId(this, "et_pwd_input"));
        newPwdEdit= (EditText)findViewById(ResourceUtil.getId(this, "et_new_pwd_input"));
        confirmEdit = (EditText)findViewById(ResourceUtil.getId(this, "et_confirm_new_pwd_input"));

        iv_commit = (TextView)findViewById(ResourceUtil.getId(this, "iv_usercenter_commit"));

        tv_account_number = (TextView)findViewById(ResourceUtil.getId(this, "tv_account_number"));
        tv_account_number.setText(SDKSettings.uname);
        iv_commit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if(id==ResourceUtil.getId(this, "iv_usercenter_commit")){
            String name = SDKSettings.uname;
            String oldPwd = oldPwdEdit.getEditableText().toString();
            String newPwd = newPwdEdit.getEditableText().toString();
            String confirmPwd = confirmEdit.getEditableText().toString();
            // Checks run in order and stop at the first failure. For example, new password 1234567
            // with confirmation 1234568 passes the length check (7 characters) and is then
            // rejected by the mismatch check.
            if(oldPwd==null||oldPwd.equals("")){
                ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "sylavel_modify_pwd_old_null")));
            }else if(newPwd==null||newPwd.equals("")){
                ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "sylavel_modify_pwd_new_null")));
            }else if(newPwd.length()<6||newPwd.length()>15){
                // Only the new password's length is limited to 6 to 15 characters; the old
                // password only has to be non-empty.
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_regist_pwd_error")));
            }else if(confirmPwd==null||confirmPwd.equals("")){
                ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "sylavel_modify_pwd_confirm_null")));
            }else if(!confirmPwd.equals(newPwd)){
                ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "sylavel_modify_pwd_confirm_err")));
            }else{
                // The name and both passwords are combined by the params helper, passed through
                // Utils.getBase64 and sent as the single param field.
                String params=RSAUtils.getRegisterAndLoginParams(null, new String[]{name,oldPwd,newPwd}, null, true);
                HashMap<String, String> map= new HashMap<String, String>();
                map.put("param", Utils.getBase64(params));
                String url="user/pwd_change";

                // The callback gets newPwd and name so the locally saved password is changed only
                // after the server accepts the change.
                HttpRequest.doPostAsync(1, url, map, new ModifyPwdCallback(UserCenterModifyPwd.this,(Activity) context, context.getString(ResourceUtil.getStringId(context, "sylavel_modify_pwd_ing")) ,newPwd ,name));


            }
        }

    }
}
