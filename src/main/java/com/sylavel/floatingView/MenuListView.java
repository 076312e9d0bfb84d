/*
 * Builds the horizontal row of icons shown beside the floating button. The long constructor calls
 * initView, which adds a user-centre button first and then one button per ListBean entry, in list
 * order, with each entry's "type" choosing the icon. Every button starts UserCenterActivity with a
 * "status" extra naming its kind, and list buttons also pass their entry's "url". The finished row
 * is scaled as a whole by SizeUtils using the controller's screen scale.
 */
package com.sylavel.floatingView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylavel.floatingView.bean.ListBean;
import com.sylavel.usercenter.UserCenterActivity;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.Utils;

import java.util.Map;

public class MenuListView extends LinearLayout {

	private ImageView userBtn;
	/**
	 * These strings are the "status" values sent to UserCenterActivity.
	 */
	public static final String USERCENTER = "usercenter";
	public static final String ZONE="zone";
	public static final String BBS="bbs";
	public static final String MSG="msg";
	public static final String GIFT="gift";
	
	public enum Status {
		SHRINKE, ENLARGE
	}

	public enum Orientation {
		LEFT, RIGHT
	}

	/**
	 * Each field holds the latest button of its type; a repeated type replaces the reference, but
	 * both buttons stay in the row.
	 */
	private ImageView msgBtn;
	private ImageView giftBtn;
	private ImageView zoneBtn;
	private ImageView bbsBtn;

	public MenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuListView(Context context) {
		super(context);
	}

	/**
	 * height is the floating button's pixel height, and screenScale is the factor the controller
	 * computed.
	 */
	public MenuListView(Activity context, int height, float screenScale,
			float scrrenWidth, WindowManager wManager,
			WindowManager.LayoutParams wmcParams, Orientation orientation ,final FloatingViewController floatingViewController) {
		super(context);
		initView(context, height,screenScale,scrrenWidth, orientation,wmcParams);
	}

	private void initView(final Activity context, int height, float screenScale,
			float scrrenWidth, Orientation orientation,WindowManager.LayoutParams wmcParams) {
		// The height is divided by screenScale here because resetViewWithScale later scales the
		// whole row by the same factor.
		float rowHeight = (height / screenScale);
		LayoutParams params;
		// For example, a button height of 120 at scale 0.5 gives a 240 row here, which scaling
		// brings back to 120.
		this.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					(int)rowHeight));
		this.setGravity(Gravity.CENTER);
		this.setBackgroundResource(ResourceUtil.getDrawableId(context,
				"sylavel_radius_rect_btn_white"));
   
		// This single LayoutParams object is shared by every button in the row.
		params= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);


		// The user-centre button is always first and needs no list entry.
		userBtn = new ImageView(context);
		userBtn.setLayoutParams(params);
		userBtn.setImageResource(ResourceUtil.getDrawableId(context,
				"sylavel_btn_user_selector"));
		userBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("status", USERCENTER);
				Utils.startActivity(context, UserCenterActivity.class,bundle,
						Intent.FLAG_ACTIVITY_NEW_TASK);	
			}
		});

		addView(userBtn);
		// Each entry is parsed again here, and entries whose type matches no branch add nothing.
		for(int i=0;i<ListBean.getURLLIST().size();i++){
			Map<String,String> listData=ListBean.getJsonData(ListBean.getURLLIST().get(i));
			addMenuButton(listData,context,params);
		}
		// The width scale is overwritten with the controller's factor before the whole row is
		// scaled.
		SizeUtils sizeUtils = new SizeUtils(context);
		sizeUtils.screenWidthScale = screenScale;
		sizeUtils.resetViewWithScale(this);
	}
	/**
	 * The map must hold "type" and "url", since a missing key gives null and toString then throws.
	 */
	private void addMenuButton(Map listData,final Context context,
			LinearLayout.LayoutParams linearLayoutParams) {
			final String type=listData.get("type").toString();
			final String url=listData.get("url").toString();
			// Types are matched exactly and are case-sensitive.
			if(type.equals("msg")){
					msgBtn=new ImageView(context);
					msgBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle=new Bundle();
							bundle.putString("status", MSG);
							// Each listener captures its own entry's url.
							bundle.putString("url", url);
							Utils.startActivity(context, UserCenterActivity.class,bundle,
									Intent.FLAG_ACTIVITY_NEW_TASK);	
						}
					});
					msgBtn.setImageResource(ResourceUtil.getDrawableId(context,
							"sylavel_btn_msg_selector"));
					msgBtn.setLayoutParams(linearLayoutParams);
					this.addView(msgBtn);
			}else if(type.equals("gift")){
					giftBtn=new ImageView(context);
					giftBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle=new Bundle();
							bundle.putString("status", GIFT);
							bundle.putString("url", url);
							Utils.startActivity(context, UserCenterActivity.class,bundle,
									Intent.FLAG_ACTIVITY_NEW_TASK);	
						}
					});
					giftBtn.setImageResource(ResourceUtil.getDrawableId(context,
							"sylavel_btn_gift_selector"));
					giftBtn.setLayoutParams(linearLayoutParams);
					this.addView(giftBtn);
			}else if(type.equals("zone")){
					zoneBtn=new ImageView(context);
					zoneBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle=new Bundle();
							bundle.putString("status", ZONE);
							bundle.putString("url", url);
							Utils.startActivity(context, UserCenterActivity.class,bundle,
									Intent.FLAG_ACTIVITY_NEW_TASK);	
						}
					});
					zoneBtn.setImageResource(ResourceUtil.getDrawableId(context,
							"sylavel_btn_zone_selector"));
					zoneBtn.setLayoutParams(linearLayoutParams);
					this.addView(zoneBtn);
			}else if(type.equals("bbs")){
					bbsBtn=new ImageView(context);
					bbsBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
								Bundle bundle=new Bundle();
								bundle.putString("status", BBS);
								bundle.putString("url", url);
								Utils.startActivity(context, UserCenterActivity.class,bundle,
										Intent.FLAG_ACTIVITY_NEW_TASK);	
						}
					});
					bbsBtn.setImageResource(ResourceUtil.getDrawableId(context,
							"sylavel_btn_bbs_selector"));
					bbsBtn.setLayoutParams(linearLayoutParams);
					this.addView(bbsBtn);
			}
	}

	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// postInvalidate requests a redraw and can be called from any thread.
		postInvalidate();
	}
}
