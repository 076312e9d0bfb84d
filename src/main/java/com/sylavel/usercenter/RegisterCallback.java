/*
 * Handles the reply to a registration request from a RegistLayout. On success it stores the new
 * account in the "ninsw" preferences and the local user table, then switches the login dialog back
 * to the login layout; on a transport error it also reports to the login dialog's callback.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.BaseHttpResponse;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterCallback extends BaseHttpResponse{
	private RegistLayout dialog;
	/**
	 * The password captured when the request was made; this is what goes into the database row.
	 */
	private String password;
	
	RegisterCallback(RegistLayout dialog, Activity activity, String dialogMessage, String password){
		super(activity, dialogMessage);
		this.dialog=dialog;
		this.password=password;
	}
	@Override
	public final void onSuccess(int errCode, String result) {
		System.out.println("code="+errCode+",msg="+result);
		try{
			if(errCode==0){
				// The success toast appears before parsing, so a reply missing "uid" or "uname"
				// still shows it, followed by the failure toast from the catch.
				ToastUtil.show(dialog.context, dialog.context.getString(ResourceUtil.getStringId(dialog.context, "sylavel_regist_suc")));
				JSONObject json = new JSONObject(result);
				String uid=json.getString("uid");
				String uname=json.getString("uname");
				SharedPreferences sp=dialog.context.getSharedPreferences("ninsw", dialog.context.MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("username", uname);
				// Read from the field at reply time, unlike the database row, which uses the
				// captured password.
				editor.putString("password", dialog.registPwdEdit.getText().toString());
				editor.commit();
				// Milliseconds since the epoch, stored as text.
				String date=System.currentTimeMillis()+"";
				String sql="insert into user(name,pwd,time) values('"+escapeSql(uname)+"','"+escapeSql(this.password)+"','"+date+"')";
				DatabaseHelper.excuteSql(dialog.context,sql);
				new LoginLayout(dialog.loginDialog, ResourceUtil.getLayoutId(dialog.context, "sylavel_login_dialog"));
			}else if(errCode==-4){
				ToastUtil.show(dialog.context, dialog.context.getString(ResourceUtil.getStringId(dialog.context, "sylavel_user_exited")));
				
			}
		}catch(JSONException e){
			Toast.makeText(dialog.context, "注册失败！error="+e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value){
		return value==null?null:value.replace("'", "''");
	}
	@Override
	public final void onError(int errCode, String errMsg) {
		ToastUtil.show(dialog.context, dialog.context.getString(ResourceUtil.getStringId(dialog.context, "sylavel_request_time_out_tip")));
		dialog.loginDialog.callback.onLoginError(errMsg);
	}

}
