/*
 * Builds the main login screen in the shared dialog and serves as the hub that other user-center
 * screens return to. The constructor binds the views and toggles optional parts from SDKSettings.
 * It prefills the last username and password from the "ninsw" preferences and loads saved accounts
 * from the local database into a drop-down list. onClick sends taps to login, registration,
 * password change or recovery, support, the announcement, or the list and password-visibility
 * toggles.
 */
package com.sylavel.usercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavel.init.InitUtil;
import com.sylavel.login.LoginDialog;
import com.sylavel.login.LoginMethod;
import com.sylavel.login.LoginWithNinsw;
import com.sylavel.login.UserListAdapter;
import com.sylavel.sdk.SDKEntry;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.SDKSettings;
import com.sylavel.util.User;
import com.sylavel.util.widget.MarqueTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginLayout  implements View.OnClickListener {
	private Context context;
	private LoginDialog loginDialog;
	private Button loginButton;
	private Button registButton;
	private Button forgotPwd;
	private Button userCenterButton;
	private EditText accountEdit;
	private ImageView showListView;
	private ImageView showPwd;
	private EditText etLoginPwd;
	private EditText pwdEdit;
	private ListView listView;
	private UserListAdapter adapter;
	DatabaseHelper dbHelper;
	/**
	 * Tracks whether the account drop-down is open; it is set in showListView and cleared in
	 * hideListView, and the down_btn branch reads it.
	 */
	private boolean isShowList=false;
	private boolean isShowPwd=false;
	private Button tvTouch;
	public TextView emptyListText;
	private LoginMethod loginMethod;

	public LoginLayout(LoginDialog loginDialog ,int layoutId){
		context=loginDialog.context;
		loginDialog.setContentView(ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
		this.loginDialog=loginDialog;
		loginButton=(Button) loginDialog.findViewById(ResourceUtil.getId(context, "enter_btn"));
		registButton=(Button) loginDialog.findViewById(ResourceUtil.getId(context, "reg_btn"));
		// Phone registration changes only the button's text and background; the actual screen
		// choice is made again in onClick.
		if(SDKSettings.isPhoneRegister){
			registButton.setText(context.getString(ResourceUtil.getStringId(context, "sylavel_phone_register")));
			registButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "sylavel_radius_rect_btn"));
		}
		userCenterButton=(Button) loginDialog.findViewById(ResourceUtil.getId(context, "usercenter_btn"));
		accountEdit=(EditText) loginDialog.findViewById(ResourceUtil.getId(context, "user_edit"));
		listView=(ListView) loginDialog.findViewById(ResourceUtil.getId(context, "account_listview"));
		showListView=(ImageView) loginDialog.findViewById(ResourceUtil.getId(context, "down_btn"));
		pwdEdit=(EditText) loginDialog.findViewById(ResourceUtil.getId(context, "pwd_edit"));
		forgotPwd=(Button) loginDialog.findViewById(ResourceUtil.getId(context, "forget_text"));
		tvTouch=(Button) loginDialog.findViewById(ResourceUtil.getId(context, "bt_customer_service"));
		emptyListText=(TextView) loginDialog.findViewById(ResourceUtil.getId(context, "list_text"));
		MarqueTextView mtv_lb=(MarqueTextView) loginDialog.findViewById(ResourceUtil.getId(context, "mtv_lb"));
		// Visibility depends on the title being empty, but the marquee shows the content text, and
		// tapping it opens the full announcement.
		if (SDKSettings.lb_title.equals("")) {
			mtv_lb.setVisibility(View.GONE);
		}else{
			mtv_lb.setText(SDKSettings.lb_content);
			mtv_lb.setOnClickListener(LoginLayout.this);
		}
		if (!SDKSettings.isShowKF) {
			tvTouch.setVisibility(View.GONE);
		}
		InitUtil.isShowLogo(loginDialog, context);
		forgotPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		forgotPwd.getPaint().setAntiAlias(true);
		tvTouch.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		tvTouch.getPaint().setAntiAlias(true);
		showPwd=(ImageView) loginDialog.findViewById(ResourceUtil.getId(context, "down_btn1"));
		showPwd.setOnClickListener(LoginLayout.this);
		// Uses the same id as pwdEdit, so the show/hide toggle acts on the same field that login
		// reads.
		etLoginPwd=(EditText) loginDialog.findViewById(ResourceUtil.getId(context, "pwd_edit"));
		
		showListView.setOnClickListener(LoginLayout.this);
		loginButton.setOnClickListener(LoginLayout.this);
		registButton.setOnClickListener(LoginLayout.this);
		userCenterButton.setOnClickListener(LoginLayout.this);
		forgotPwd.setOnClickListener(LoginLayout.this);
		tvTouch.setOnClickListener(LoginLayout.this);
		
		// Missing preference entries default to "", so a first run shows empty fields.
		SharedPreferences sp=context.getSharedPreferences("ninsw", Context.MODE_PRIVATE);
		String name=sp.getString("username", "");
		String pwd=sp.getString("password", "");
		accountEdit.setText(name);
		pwdEdit.setText(pwd);
		
		// The adapter receives this layout and the database rows, which are newest first; its list
		// is read both for item clicks and for the empty check in showListView.
		adapter=new UserListAdapter(this, context, getData());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Choosing a saved account fills both fields from that row, and hideListView also
				// puts the arrow icon back.
				accountEdit.setText(adapter.list.get(position).uname);
				pwdEdit.setText(adapter.list.get(position).pwd);
				hideListView();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==ResourceUtil.getId(context, "enter_btn")){
			// Always sends login type 1 with the current field text; no emptiness check is made
			// here.
			loginLogic(accountEdit.getText().toString(), pwdEdit.getText().toString(), 1);
		}else if(id==ResourceUtil.getId(context, "reg_btn")){
			if(SDKSettings.isPhoneRegister){
				new PhoneRegistLayout(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_regist_phone_dialog"));
			}else{
				new RegistLayout(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_regist_dialog"));
			}
			
		}else if(id==ResourceUtil.getId(context, "usercenter_btn")){
			ModifyPwd modifyPwd=new ModifyPwd();
			modifyPwd.onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_modify_pwd_dialog"));
		}else if(id==ResourceUtil.getId(context, "down_btn")){
			// The arrow icon changes here before the list toggles, and hideListView sets the down
			// icon again, so both paths end with a consistent icon.
			if(!isShowList){
				showListView.setImageResource(ResourceUtil.getDrawableId(context, "sylavel_account_up"));
				showListView();
			}else{
				showListView.setImageResource(ResourceUtil.getDrawableId(context, "sylavel_down_account"));
				hideListView();
			}
		}else if(id==ResourceUtil.getId(context, "forget_text")){
			FindPwd findPwd=new FindPwd();
			findPwd.onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_find_pwd_dialog"));
		}else if(id==ResourceUtil.getId(context, "bt_customer_service")){
			new KFServiceLayout(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_kf_dialog"));

		}else if(id==ResourceUtil.getId(context, "down_btn1")){
			// The HideReturns method shows the password as plain text and the Password method
			// masks it again; isShowPwd records which one is active.
			if (!isShowPwd) {
				isShowPwd=true;
				etLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPwd.setImageResource(ResourceUtil.getDrawableId(context, "sylavel_show_pwd"));
			}else{
				isShowPwd=false;
				etLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPwd.setImageResource(ResourceUtil.getDrawableId(context, "sylavel_hide_pwd"));
			}
		}else if(id==ResourceUtil.getId(context, "mtv_lb")){
			new LbContentLayout(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_lb_content_dialog"));
		}
		
	}
	private void loginLogic(String uname,String pwd,int type){
		// A new LoginWithNinsw is created on every attempt and registered as the SDK entry's
		// loginHelper before login is called, so that helper always refers to the latest attempt.
		loginMethod=new LoginWithNinsw();
		SDKEntry.getSdkInstance().loginHelper=loginMethod;
		HashMap<String, Object> para=new HashMap<String, Object>();
		para.put("uname", uname);
		para.put("pwd", pwd);
		// loginType is stored as a string, for example type 1 becomes "1", while the dialog itself
		// goes in as an object value.
		para.put("loginType", ""+type);
		para.put("loginDialog", loginDialog);
		loginMethod.login(para,context,loginDialog.callback);
	}
	
	private void showListView(){
		// With zero saved accounts only the empty-state text appears and the list stays hidden,
		// but isShowList still becomes true, so the next tap on the arrow closes it.
		if(adapter.list.size()==0){
			emptyListText.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.VISIBLE);
			emptyListText.setVisibility(View.GONE);
		}
		isShowList=true;
	}
	
	/**
	 * Hides both the list and the empty-state text so neither case is left showing.
	 */
	private void hideListView(){
		listView.setVisibility(View.GONE);
		emptyListText.setVisibility(View.GONE);	
		isShowList=false;	
		showListView.setImageResource(ResourceUtil.getDrawableId(context, "sylavel_down_account"));
	}
	
	private ArrayList<User> getData(){
		ArrayList<User> userList=new ArrayList<User>();
		dbHelper=new DatabaseHelper(context);
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		// Rows come back newest first by time, so the most recently used account is at the top of
		// the drop-down.
		String qurey_sql="select name,pwd from user order by time desc";
		Cursor cursor=db.rawQuery(qurey_sql, null);
		while(cursor.moveToNext()){
			User user=new User();
			user.uname=cursor.getString(0);
			user.pwd=cursor.getString(1);
			userList.add(user);
		}
		// The cursor and database are closed once all rows are copied into User objects, so the
		// returned list does not depend on either.
		cursor.close();
		db.close();
		return userList;
	}

}
