/*
 * Base for the user-center screens drawn inside a LoginDialog. onShow swaps the dialog's content
 * to the given layout, takes its context from the dialog, and registers this object as click
 * listener on the back, four tab and commit views. BandEmailDialog, for example, routes commit to
 * onButtonClick.
 */
package com.sylavel.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylavel.login.LoginDialog;
import com.sylavel.util.ResourceUtil;

public abstract class UserCenterDialog implements View.OnClickListener{
	public LoginDialog dialog;
	/**
	 * Public so subclasses can enable or disable the tab for their own screen.
	 */
	public Button bandEmailButton;
	public Button bandPhoneButton;
	public Button findPwdButton;
	public Button modifyPwdButton;
	private TextView backButton;
    private Button commitButton;
    public Context context;

    /**
     * Must run before any other use, since every field stays null until then; the layout must hold
     * all six IDs, because each view gets a listener with no null check.
     */
    public void onShow(LoginDialog dialog, int layoutId){
        this.dialog=dialog;
    	this.dialog.setContentView(layoutId);
    	context=dialog.context;
    	this.backButton = (TextView)dialog.findViewById(ResourceUtil.getId(context, "usercener_back"));
        this.modifyPwdButton = (Button)dialog.findViewById(ResourceUtil.getId(context, "modify_pwd"));
        this.findPwdButton = (Button)dialog.findViewById(ResourceUtil.getId(context, "find_pwd"));
        this.bandEmailButton = (Button)dialog.findViewById(ResourceUtil.getId(context, "band_email"));
        this.bandPhoneButton = (Button)dialog.findViewById(ResourceUtil.getId(context, "band_phone"));
        this.commitButton = (Button)dialog.findViewById(ResourceUtil.getId(context, "usercenter_commit"));
        this.modifyPwdButton.setOnClickListener(this);
        this.findPwdButton.setOnClickListener(this);
        this.bandEmailButton.setOnClickListener(this);
        this.bandPhoneButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.commitButton.setOnClickListener(this);
    }
    public abstract void onButtonClick();

}
