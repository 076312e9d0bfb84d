/*
 * Shows a draggable round button in the activity's own window through WindowManager, with a
 * horizontal menu window that opens beside it on a tap. init adds the button once, at a position
 * read from the activity's preferences. The touch listener moves the button while it is dragged,
 * and after a drag it snaps the button to the nearer side edge and saves the position. A tap opens
 * the menu on the side facing the screen centre, and a second tap or any drag closes it. Three
 * seconds after the last touch, a posted runnable closes the menu, swaps in a half-edge image and
 * saves the position again; removeAllWindow clears the static WindowManager so a later init can
 * add the button again.
 */
package com.sylavel.floatingView;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylavel.floatingView.bean.ListBean;
import com.sylavel.util.ResourceUtil;

import java.lang.reflect.Field;

public class FloatingViewController {
	/**
	 * Non-null from init until removeAllWindow, and used as the "button is attached" flag by
	 * getSdkInstance, init and removeAllWindow.
	 */
	private  static WindowManager wManager;
	private WindowManager.LayoutParams wmParams;
	private int[] location = {0,0};
	private ImageView circleButton;
	private Activity contextActivity;
	/**
	 * One instance for the process. While no button is shown, a call with another activity moves
	 * it to that activity, so the next init adds the button there.
	 */
	private static volatile FloatingViewController viewInstance = null;
	/**
	 * Computed once per process as the smaller of SizeUtils' height and width scales, so later
	 * inits in other activities keep the first value.
	 */
	private static float screenScale = 0;
	private int viewLeft,screenWidth = 0,viewLength = 0;
	/**
	 * xInView/yInView are the touch offset inside the button, xInScreen/yInScreen the latest
	 * pointer position with the status bar removed, and xDown/yDown the pointer-down position used
	 * to tell a drag from a tap.
	 */
	private float xInView,yInView,yInScreen,xInScreen,xDownInScreen,yDownInScreen;
	/**
	 * Bound to the looper of the thread that builds the controller; it runs the three-second idle
	 * runnable.
	 */
	Handler handler = new Handler();
	/**
	 * wmcParams and childView are both non-null only while the menu is shown, and together they
	 * act as the open-menu flag.
	 */
	private WindowManager.LayoutParams wmcParams;
	private MenuListView childView = null;
	/**
	 * Wraps the menu row and is the view actually added to and removed from the WindowManager.
	 */
	private LinearLayout containerLayout;
	private int leftViewId,rightViewId,floatViewId;
	/**
	 * Activity-scoped preferences holding the saved "x" and "y" of the button.
	 */
	private SharedPreferences locationPreferences;

	public FloatingViewController(Activity contextActivity) {
		this.contextActivity = contextActivity;
	}
	/**
	 * Double-checked locking on the class with a volatile field builds one controller; the
	 * activity is rebound only when no button is attached, so while one is shown the argument is
	 * ignored.
	 */
	public static FloatingViewController getSdkInstance(Activity contextActivity) {
		if (viewInstance == null) {
			synchronized (FloatingViewController.class) {
				if (viewInstance == null) {
					viewInstance = new FloatingViewController(contextActivity);
				}
			}
		}
		if (wManager == null) {
			viewInstance.contextActivity = contextActivity;
		}
		return viewInstance;
	}
	
	public void init()
	{
		// Does nothing while a button is attached, so repeated calls never add a second button.
		if (wManager == null)
		{
			leftViewId = ResourceUtil.getDrawableId(contextActivity, "sylavel_user_float_half_right_view");
			rightViewId = ResourceUtil.getDrawableId(contextActivity, "sylavel_user_float_half_left_view");
			floatViewId = ResourceUtil.getDrawableId(contextActivity, "sylavel_user_float_view");
			
			wManager = contextActivity.getWindowManager();
			wmParams = new WindowManager.LayoutParams();
			wmParams.format = PixelFormat.RGBA_8888;
			// FLAG_NOT_FOCUSABLE leaves key input with the activity; LEFT|TOP gravity makes x and
			// y plain offsets from the top-left corner, which updateViewPosition relies on.
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
	
			circleButton = new ImageView(contextActivity);
			screenWidth = new SizeUtils(contextActivity).sysWidth;

			if(screenScale == 0){
				if(new SizeUtils(contextActivity).screenHeightScale<new SizeUtils(contextActivity).screenWidthScale)
					screenScale = new SizeUtils(contextActivity).screenHeightScale;
				else
					screenScale = new SizeUtils(contextActivity).screenWidthScale;
			}
			// For example, a scale of 0.5 gives 128 px.
			viewLength = (int)(256*screenScale);
			circleButton.setImageResource(floatViewId);
			
			circleButton.getLocationOnScreen(location);
			viewLeft = wmParams.x;
			
			circleButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 只有拖动后抬起才消费事件，其余情况交给点击处理
					boolean consumed = false;
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:	
							// Cancels a pending idle collapse and restores the full image, so the
							// button stays whole while touched.
							handler.removeCallbacks(runnable);
							circleButton.setImageResource(floatViewId); 
							xInView = event.getX();
							yInView = event.getY();
							xDownInScreen = event.getRawX();
							// Raw coordinates include the status bar, and subtracting its height
							// puts them in the frame the code uses for wmParams.y.
							yDownInScreen = event.getRawY()-getStatusBarHeight();		
							xInScreen = event.getRawX();
							yInScreen = event.getRawY() - getStatusBarHeight();
							Log.e("test", xInScreen + "down" + yInScreen);
							break;
						case MotionEvent.ACTION_MOVE:
							xInScreen = event.getRawX();
							yInScreen = event.getRawY() - getStatusBarHeight();
							// Any movement away from the down point closes an open menu.
							if(xInScreen!=xDownInScreen || yInScreen!=yDownInScreen){
								removeBigWindow();
							}
							updateViewPosition(false);
							break;
						case MotionEvent.ACTION_UP:
							// The idle timer restarts on every release, whether tap or drag.
							handler.postDelayed(runnable, 3000);	
							// Exact float comparison, so a one-pixel move already counts as a
							// drag; a tap returns false, which lets the view's own handling turn
							// the release into onClick.
							if(xInScreen != xDownInScreen || yInScreen != yDownInScreen) {
								// With screenWidth 1080, a release at x 700 is past 540, so
								// xInScreen becomes 1080 and wmParams.x becomes 1080 - xInView.
								if(xInScreen>screenWidth/2){
									xInScreen = screenWidth;
								} else{
									xInScreen = 0;
								} 
								// With a button height of 120 and a status bar of 60, a release at
								// raw y 100 is under 180, so yInScreen becomes 120 and the button
								// is kept below the top.
								int limitHeight = circleButton.getHeight() + getStatusBarHeight();
								float ypos = event.getRawY();
								if(ypos < limitHeight){
									yInScreen = circleButton.getHeight();
								}	
								updateViewPosition(true);
								consumed = true;
							}	
							break;
					}
					return consumed;
				}
			});
			
			circleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The open methods repost the idle runnable, so the button collapses three
					// seconds after the tap.
					handler.removeCallbacks(runnable);
					circleButton.setImageResource(floatViewId); 
					
					circleButton.getLocationOnScreen(location);
					Log.d("test","location-x:"+location[0]+"--Y:" + location[1]);
					viewLeft = wmParams.x;
				    // A button in the right half opens the menu to its left, and otherwise to its
				    // right.
				    if(viewLeft>screenWidth/2)
				    	openLeftBigWindow();
				    else
				    	openRightBigWindow();
				}
			});
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT; 
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT; 
			
			float x;
			float y;
			locationPreferences=contextActivity.getPreferences(Context.MODE_PRIVATE);
			// With nothing saved, the button starts at the right edge, halfway down the screen.
			x=locationPreferences.getFloat("x", new SizeUtils(contextActivity).sysWidth);
			y=locationPreferences.getFloat("y", new SizeUtils(contextActivity).sysHeight/2);

			xInScreen = x ; 	//设置初始浮窗位置的x
			yInScreen = y ;	 //设置初始浮窗位置的y
		 
			//设置初始触点在浮窗内的偏移，单位px
			xInView = 60;
			yInView = 60;
			
			wmParams.x = (int)xInScreen;
			wmParams.y = (int)yInScreen;
			
			// Adding the button and then posting the runnable means it collapses to the edge image
			// after three seconds untouched.
			wManager.addView(circleButton, wmParams);
			handler.postDelayed(runnable, 3000);	
		}
	}
	/**
	 * Acts as a toggle: it builds the menu when none is shown and otherwise closes it.
	 */
	protected void openLeftBigWindow() {
		if(wmcParams == null && childView == null)
		{
			wManager = contextActivity.getWindowManager();
			wmcParams = new WindowManager.LayoutParams();
			
			wmcParams.format = PixelFormat.RGBA_8888;
			wmcParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			wmcParams.gravity = Gravity.LEFT | Gravity.TOP;
			// With screenWidth 1080, a button width of 100 and 4 list entries, x = 1080 -
			// 100*5*0.86 - 100 = 550.
			wmcParams.x = (int)(screenWidth-circleButton.getWidth()*(ListBean.getURLLIST().size() + 1)*0.86 - circleButton.getWidth());
			// Same y as the button, so the row lines up with the button's top.
			wmcParams.y = wmParams.y;
			wmcParams.width = WindowManager.LayoutParams.WRAP_CONTENT; 
		    wmcParams.height = WindowManager.LayoutParams.WRAP_CONTENT; 
		    childView = new MenuListView(contextActivity, circleButton.getHeight(), screenScale, screenWidth,wManager,wmcParams,MenuListView.Orientation.LEFT,FloatingViewController.this);
		    containerLayout = new LinearLayout(contextActivity);
			containerLayout.addView(childView);
			wManager.addView(containerLayout, wmcParams);
		}else{
			removeBigWindow();
		}
		handler.postDelayed(runnable, 3000);
	}
	protected void openRightBigWindow() {
		if(wmcParams == null && childView == null)
		{
			wManager = contextActivity.getWindowManager();
			wmcParams = new WindowManager.LayoutParams();
			wmcParams.format = PixelFormat.RGBA_8888;
			wmcParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			wmcParams.gravity = Gravity.LEFT | Gravity.TOP;
			// Starts one button width from the left, just right of a button resting at the left
			// edge.
			wmcParams.x = circleButton.getWidth();
			wmcParams.y = wmParams.y;
			wmcParams.width = WindowManager.LayoutParams.WRAP_CONTENT; 
		    wmcParams.height = WindowManager.LayoutParams.WRAP_CONTENT; 
		    childView = new MenuListView(contextActivity, circleButton.getHeight(), screenScale, screenWidth,wManager,wmcParams,MenuListView.Orientation.RIGHT,FloatingViewController.this);
		    containerLayout = new LinearLayout(contextActivity);
			containerLayout.addView(childView);
			wManager.addView(containerLayout, wmcParams);
		}else{
			removeBigWindow();
		}
		handler.postDelayed(runnable, 3000);
	}

	/**
	 * Does nothing when no menu is open; nulling both fields lets the next open build a fresh row.
	 */
	protected void removeBigWindow() {
		if(wManager != null && childView != null && wmcParams != null)
		{
			wManager.removeView(containerLayout);
			wmcParams = null;
			childView = null;
		}
	}
	/**
	 * Closes the menu, detaches the button and clears wManager so getSdkInstance can rebind and
	 * init can add again; does nothing if no button was added.
	 */
	public void removeAllWindow()
	{
		if(circleButton != null && wManager != null)
		{
			removeBigWindow();
			wManager.removeView(circleButton);
			wManager = null ;
		}
	}
    
	//获取状态栏的高度
	 private int statusBarHeight = 0;
	 /**
	  * The id comes from the platform's internal dimen class via reflection and the pixel size is
	  * cached; after a caught failure it stays 0, so the next call tries again.
	  */
	 private int getStatusBarHeight() {
		 if (statusBarHeight == 0) {
			 try {
				 Class<?> c = Class.forName("com.android.internal.R$dimen");
				 Object o = c.newInstance();
				 Field field;
				try {
					field = c.getField("status_bar_height");
					int dimenId = field.getInt(o);
				    statusBarHeight = contextActivity.getResources().getDimensionPixelSize(dimenId);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
					
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		 }
		 return statusBarHeight;
	}
	
	//更新浮窗位置，true表示抬起后贴边并保存位置，false表示拖动中更新位置
	private void updateViewPosition(boolean released) {
		// Subtracting the in-view offset keeps the same spot of the button under the finger.
		wmParams.x = (int) (xInScreen - xInView);
		wmParams.y = (int) (yInScreen - yInView);
		wManager.updateViewLayout(circleButton, wmParams);	
		if(released) {
			SharedPreferences.Editor editor = locationPreferences.edit(); 
			// The saved x is the snapped edge value, not wmParams.x.
			editor.putFloat("x", (int)xInScreen);
			editor.putFloat("y", yInScreen);
			editor.commit(); 
		}
	}

	/**
	 * Idle collapse: on the right side wmParams.x is xInScreen itself, so at 1080 it becomes 1080,
	 * while on the left it is 0 - xInView, for example -60.
	 */
	Runnable runnable = new Runnable() {
	    @Override
	    public void run() {
	    	removeBigWindow();
	    	SharedPreferences.Editor editor = locationPreferences.edit();
	    	if(xInScreen < screenWidth/2)
	    	{
	    		circleButton.setImageResource(leftViewId);
	    	}else{
	    		circleButton.setImageResource(rightViewId);
	    	}
	    	
	    	if(xInScreen>screenWidth/2){
				editor.putFloat("x", screenWidth);
				wmParams.x = (int) xInScreen;
			} else{
				editor.putFloat("x", 0);
				wmParams.x = (int) (xInScreen - xInView);
			} 
			
	    	// removeAllWindow does not cancel this runnable, so it can still run after wManager is
	    	// cleared.
	    	if(wManager != null)
				wManager.updateViewLayout(circleButton, wmParams);
			editor.putFloat("y", yInScreen);
			editor.commit(); 
	    }
	};
}
