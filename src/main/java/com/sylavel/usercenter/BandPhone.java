package com.sylavel.usercenter;

import android.app.Activity;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.init.InitUtil;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.HttpRequest;
import com.sylavel.util.RSAUtils;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.SHLog;
import com.sylavel.util.ShHttpResponse;
import com.sylavel.util.SmsObserver;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BandPhone extends UserCenter{
	
	private EditText accountEdit;
	private EditText pwdEdit;
	private EditText codeEdit;
	private EditText phoneEdit;
	private TextView getCode;
	/**
	 * Registered on the SMS content URI in onShow and handed with codeEdit to
	 * Utils.unregisterWhenDetached.
	 */
	private SmsObserver observer;
	/**
	 * Taken from the "token" field of a successful code-request response.
	 */
	private String token;
	/**
	 * Gate for SMS autofill: set true only after a code request returns 0 and cleared after the
	 * first autofill, so later messages do not overwrite the field.
	 */
	private boolean isCanSendMsn = false;
	/**
	 * Stays null until the first successful code request starts a countdown.
	 */
	TimeCount time ;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this screen; it reacts
	 * only to message code 10000 and drops any other.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 10000:
				// verification code read from an incoming SMS
				if(isCanSendMsn){
					// The observer puts the code in msg.obj, so it is taken as a string and
					// written into the code field.
					String smsCode = msg.obj.toString();
					codeEdit.setText(smsCode);
					isCanSendMsn = false;
				}
				
				break;
			}
		}
		
	};

	@Override
	public void onButtonClick() {
		
		String uname = accountEdit.getEditableText().toString();
		String pwd = pwdEdit.getEditableText().toString();
		String phoneNO = phoneEdit.getEditableText().toString();
		String pin = codeEdit.getEditableText().toString();
		// Fields are checked in order and only the first empty one gets a toast, so at most one
		// message shows per click.
		if(uname==null||uname.equals("")){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_account")));


		}else if(pwd==null||pwd.equals("")){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_pwd")));


		}else if(phoneNO==null||phoneNO.equals("")){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_phone")));


		}else if(pin==null||pin.equals("")){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_code")));

		}else{
			
			// Calling onFinish by hand puts the get-code button back to enabled with its label at
			// once, and cancel then stops further ticks and the timer's own onFinish.
			if(time!=null){
				time.onFinish();
				time.cancel();
			}
			// The password is not in this array; the verify step sends account, phone and code,
			// with the flag true.
			String url = RSAUtils.getRegisterAndLoginParams(null, new String[]{uname,phoneNO,pin}, null, true);
			HashMap<String,String> map = new HashMap<String,String>();
			
			map.put("param",Utils.getBase64(url));
			SHLog.i(" param ----"+Utils.getBase64(url));
			HttpRequest.doPostAsync(1, "user/phone_bind_verify", map, new ShHttpResponse((Activity)context,context.getString(ResourceUtil.getStringId(context, "sylavel_band_phone_ing"))){

				@Override
				public void onSuccess(int code, String message) {
					System.out.println("code="+code+",msg="+message);
					// Only codes 0 and -1 show a toast; any other code is only printed.
					if(code==0){
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_phone_success")));
					}else if(code==-1){
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_phone_fail")));
					}
				}

				@Override
				public void onError(int code, String msg) {
					ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_request_time_out_tip")));

				}
				
			});
		}
		
	}

	@Override
	public void onShow(LoginDialog loginDialog, int id) {
		super.onShow(loginDialog, id);
		bandPhone.setEnabled(false);
		accountEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context, "usercenter_account_edit"));
		pwdEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context, "old_pwd_edit"));
		phoneEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context, "new_pwd_edit"));
		codeEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(context, "code_edit"));
		getCode = (TextView) loginDialog.findViewById(ResourceUtil.getId(context, "get_code"));
		
		// The get-code view shares this screen's onClick, which routes its id to getCodeLogic.
		getCode.setOnClickListener(this);
		// The SMS observer is set up only when the layout has a code field with id "code_edit".
		if(codeEdit!=null){
			observer = new SmsObserver(context, mHandler);
			Uri smsUri = Uri.parse("content://sms");
			context.getContentResolver().registerContentObserver(smsUri, true,observer);
			Utils.unregisterWhenDetached(codeEdit, context, observer);
		}
		String  name = Utils.getSharedPreferences(context, "ninsw", "username");
		if(name!=null&&!name.equals("")){
			accountEdit.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ResourceUtil.getId(context, "modify_pwd")){
			bandPhone.setEnabled(true);
			new ModifyPwd().onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_modify_pwd_dialog"));
		}else if(id == ResourceUtil.getId(context, "find_pwd")){
			bandPhone.setEnabled(true);
			new FindPwd().onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_find_pwd_dialog"));
		}else if(id == ResourceUtil.getId(context, "usercener_back")){
			new LoginLayout(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
		}else if(id == ResourceUtil.getId(context, "band_email")){
			bandPhone.setEnabled(true);
			// Switching to the email tab goes through InitUtil.isShowEmail instead of building
			// BandEmail directly.
			InitUtil.isShowEmail(loginDialog, context);
		}
		else if(id == ResourceUtil.getId(context, "band_phone")){
			new BandPhone().onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_band_phone_dialog"));
		}else if(id == ResourceUtil.getId(context, "usercenter_commit")){
			onButtonClick();
		}else if(id == ResourceUtil.getId(context, "get_code")){
			getCodeLogic();
		}
	}
	/**
	 * Requests the SMS code, applying the same field checks as onButtonClick except the code
	 * itself.
	 */
	private void getCodeLogic(){
		String uname = accountEdit.getEditableText().toString();
		String pwd = pwdEdit.getEditableText().toString();
		String phoneNO = phoneEdit.getEditableText().toString();
		if(uname==null||uname.equals("")){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_account")));


		}else if(pwd==null||pwd.equals("")){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_pwd")));


		}
		
		else if(phoneNO==null||phoneNO.equals("")){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_phone")));


		}else{
			// Unlike the verify step, this request also sends the password, and passes gameId and
			// channelId as the first array.
			String url = RSAUtils.getRegisterAndLoginParams(new String[]{SDKSettings.gameId,SDKSettings.channelId}, new String[]{uname,pwd,phoneNO}, null, true);
			HashMap<String,String> map = new HashMap<String,String>();
			
			map.put("param",Utils.getBase64(url));
			HttpRequest.doPostAsync(1,"user/phone_bind2", map, new ShHttpResponse((Activity)context,context.getString(ResourceUtil.getStringId(context, "sylavel_get_phone_code"))){
				
				@Override
				public void onSuccess(int code, String message) {
					System.out.println("code="+code+",msg="+message);
					if(code==0){
						// If the body cannot be parsed, token keeps its earlier value but the flow
						// goes on: autofill is still allowed and the countdown still starts.
						try {
							JSONObject json = new JSONObject(message);
							token = json.getString("token");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						isCanSendMsn = true;
						
						getCodeSuccess();
						
					}else if(code==-1){
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_get_phone_code_fail")));

					}else if(code == -7){
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_phone_hasband")));

					}else if(code==-8){
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_account_hasband")));

					}else if(code==-9){
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_pwd_error")));

					}

				}

				@Override
				public void onError(int code, String msg) {
					ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_request_time_out_tip")));

				}
				
			});
		}
		
		
	
	}
	
	/**
	 * Locks the get-code button and shows "60s" at once, before the timer's first tick changes the
	 * label.
	 */
	private void getCodeSuccess(){
		
		
		getCode.setEnabled(false);
		getCode.setText("60s");
		 // 60000 ms total with 1000 ms ticks, so the label counts down about once a second until
		 // onFinish.
		 time = new TimeCount(60000,1000);
		 time.start();
		
	}
	
	/**
	 * Inner timer that drives the get-code button's label, using the enclosing screen's getCode
	 * and context.
	 */
	class TimeCount extends CountDownTimer {
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			/** 
			 * @param millisInFuture
			 *            The number of millis in the future from the call to
			 *            {@link #start()} until the countdown is done and
			 *            {@link #onFinish()} is called.
			 *  @param countDownInterval
			 *            The interval along the way to receive
			 *            {@link #onTick(long)} callbacks.
			 */

			super(millisInFuture, countDownInterval);
		}


		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, for example 42500 ms left gives 42500 / 1000 = 42 and
			// shows "42s".
			getCode.setText(millisUntilFinished / 1000 + "s");

		}

		@Override
		public void onFinish() {
			// Re-enables the button and restores its normal label so a new code can be requested.
			getCode.setEnabled(true);
			getCode.setText(context.getString(ResourceUtil.getStringId(context, "sylavel_get_code")));

		}
	}

}
