/*
 * Runs the phone-binding page. The get-code button validates the account, password and phone, then
 * posts to user/phone_bind2. BandPhoneCodeCallback stores the returned token, sets isCanSendMsn
 * and calls getCodeSuccess to start a 60 second countdown on that button. An SMS content observer,
 * registered in onCreate with a PhoneCodeHandler, can fill the code field once per successful
 * request. The commit button repeats the checks, also requires a code, stops any countdown and
 * posts account, phone and code to user/phone_bind_verify, with BandPhoneCallback reporting the
 * result.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.util.RSAUtils;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SmsContentObserver;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

import java.util.HashMap;

/**
 * 绑定手机页面
 */
public class UserCenterBandPhone extends BaseUserActivity {
    EditText etPhoneInput,etPwdInput;
    EditText etCodeInput;
    TextView tvUserName;
    TextView tvGetCode;
    TextView ivPhoneCommit;
    /**
     * Set true by BandPhoneCodeCallback after a successful code request, and cleared by
     * PhoneCodeHandler after one autofill.
     */
    boolean isCanSendMsn=false;
    /**
     * Countdown for the get-code button; null until the first successful code request.
     */
    GetCodeTimer time;
    /**
     * Set to this activity in onCreate. The callbacks read it through their page reference.
     */
    Context context;
    String token;
    private SmsContentObserver observer;
    /**
     * Created by the field initializer so it exists before onCreate hands it to the SMS observer.
     */
    private Handler mHandler=new PhoneCodeHandler(this);

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        //屏蔽最小化
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(context.getString(ResourceUtil.getStringId(context, "sylavel_band_phone")));

        baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_band_phone"),null);

        etPhoneInput = (EditText) findViewById(ResourceUtil.getId(this, "et_phone_input"));
        etCodeInput= (EditText) findViewById(ResourceUtil.getId(this, "et_code_input"));
        etPwdInput= (EditText) findViewById(ResourceUtil.getId(this, "et_pwd_input"));
        tvGetCode= (TextView) findViewById(ResourceUtil.getId(this, "tv_get_code"));
        tvUserName=(TextView) findViewById(ResourceUtil.getId(this, "tv_band_account_number"));
        ivPhoneCommit=(TextView) findViewById(ResourceUtil.getId(this, "iv_phone_band_commit"));
        tvUserName.setText(SDKSettings.uname);
        // The observer is registered only when the layout has a code field. onDestroy unregisters
        // it only if it was created.
        if(etCodeInput != null){
            //注册监听短信的内容数据库
            observer = new SmsContentObserver(context,mHandler);
            //内容解析者
            ContentResolver cr=context.getContentResolver();
            Uri uri = Uri.parse("content://sms");

            cr.registerContentObserver(uri,true,observer);
        }
        tvGetCode.setOnClickListener(this);
        ivPhoneCommit.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling here stop SMS callbacks and timer ticks from touching the
        // views of a destroyed activity.
        if(observer != null) getContentResolver().unregisterContentObserver(observer);
        if(time!=null) time.cancel();
    }




    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if(id==ResourceUtil.getId(this, "tv_get_code")){
            getCodeLogic();

        }else if(id==ResourceUtil.getId(this, "iv_phone_band_commit")){
            String usercenter_name=SDKSettings.uname;
            String usercenter_pwd=etPwdInput.getEditableText().toString();
            String usercenter_phone=etPhoneInput.getEditableText().toString();
            String usercenter_code=etCodeInput.getEditableText().toString();
            // Checks run in order and only the first failure is toasted. For example, a
            // 5-character password shows the password length error and no request is sent, while 6
            // to 15 characters pass.
            if(usercenter_name==null||usercenter_name.equals("")){
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_account")));
            }else if(usercenter_pwd==null||usercenter_pwd.equals("")){
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_pwd")));
            }else if(usercenter_pwd.length()<6||usercenter_pwd.length()>15){
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_regist_pwd_error")));
            }else if(usercenter_phone.length()!=11){
                // The phone must be exactly 11 characters long; for example, 10 digits are
                // rejected here.
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_input_right_pwd_tip")));
            }
            else if(usercenter_phone==null||usercenter_phone.equals("")){
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_phone")));
            }else if(usercenter_code==null||usercenter_code.equals("")){
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_code")));
            }else{
                // Calling onFinish first re-enables the get-code button and restores its label.
                // cancel then stops further ticks from overwriting it.
                if(time!=null)
                {
                    time.onFinish();
                    time.cancel();
                }
                // The account, phone and code are combined by the params helper, then passed
                // through Utils.getBase64 and sent as the single param field.
                String params=RSAUtils.getRegisterAndLoginParams(null, new String[]{usercenter_name,usercenter_phone,usercenter_code}, null, true);

                HashMap<String, String> map= new HashMap<String, String>();
                map.put("param", Utils.getBase64(params));
                String url="user/phone_bind_verify";
                HttpRequest.doPostAsync(1,url, map, new BandPhoneCallback(UserCenterBandPhone.this,(Activity) context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_phone_ing"))));


            }
        }

    }

    /**
     * Uses the same account and password checks as commit, but the phone emptiness check comes
     * before the length check and no code is required.
     */
    private void getCodeLogic() {
        String usercenter_name=SDKSettings.uname;
        String usercenter_pwd=etPwdInput.getEditableText().toString();
        String usercenter_phone=etPhoneInput.getEditableText().toString();
        if(usercenter_name==null||usercenter_name.equals("")){
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_account")));
        }else if(usercenter_pwd==null||usercenter_pwd.equals("")){
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_pwd")));
        }else if(usercenter_pwd.length()<6||usercenter_pwd.length()>15){
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_regist_pwd_error")));
        }else if(usercenter_phone==null||usercenter_phone.equals("")){
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_phone")));
        }else if(usercenter_phone.length()!=11){
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_input_right_pwd_tip")));
        }
        else{
            // Unlike the commit request, this one also carries the game and channel ids and the
            // password.
            String params= RSAUtils.getRegisterAndLoginParams(new String[]{SDKSettings.gameId,SDKSettings.channelId}, new String[]{usercenter_name,usercenter_pwd,usercenter_phone}, null,true);
            HashMap<String, String> map= new HashMap<String, String>();
            map.put("param", Utils.getBase64(params));
            String url="user/phone_bind2";
            // The countdown starts only when the callback sees code 0. A failed or rejected
            // request leaves the get-code button as it was.
            HttpRequest.doPostAsync(1, url, map, new BandPhoneCodeCallback(UserCenterBandPhone.this, (Activity)context, context.getString(ResourceUtil.getStringId(context, "sylavel_get_phone_code"))));

        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            tvGetCode.setEnabled(true);
            tvGetCode.setText(getString(ResourceUtil.getStringId(context, "sylavel_get_code")));
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            tvGetCode.setText(getString(ResourceUtil.getStringId(context, "sylavel_get_code_time"))+millisUntilFinished /1000+"s");
        }
    }

    /**
     * Disables the get-code button and shows 60s at once, then starts a 60000 ms countdown ticking
     * every 1000 ms.
     */
    final void getCodeSuccess(){
        tvGetCode.setEnabled(false);
        tvGetCode.setText("60s");
        time = new GetCodeTimer(60000, 1000);
        time.start();
    }



    /**
     * 获取验证码倒计时
     */
    final class GetCodeTimer extends CountDownTimer {
        public GetCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public final void onTick(long millisUntilFinished) {
            // Seconds come from integer division, so 59400 ms remaining shows the label followed
            // by 59s.
            tvGetCode.setText(getString(ResourceUtil.getStringId(context, "sylavel_get_code_time")) + millisUntilFinished / 1000 + "s");
        }
        @Override
        public final void onFinish() {
            // After 60 seconds the button is enabled again with its normal label, allowing a new
            // code request.
            tvGetCode.setEnabled(true);
            tvGetCode.setText(getString(ResourceUtil.getStringId(context, "sylavel_get_code")));
        }
    }
}
