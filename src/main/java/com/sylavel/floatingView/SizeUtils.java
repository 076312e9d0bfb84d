/*
 * Scales a view tree to the current screen. The constructor reads the display's pixel width and
 * height once and divides each by a fixed 480 base to get scale factors. resetViewWithScale then
 * multiplies the padding, positive layout width and height, and margins of a view. When the view
 * is a ViewGroup, it does the same for every descendant, reading the child array through
 * reflection. Every product is rounded by convertFloatToInt. Only screenWidthScale is applied, so
 * vertical values also scale with the screen width.
 */
package com.sylavel.floatingView;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.math.BigDecimal;

public class SizeUtils {

    public int sysWidth;
    public int sysHeight;
    private DisplayMetrics displayMetrics;
    public float screenHeightScale;
    public float screenWidthScale;
    /**
     * Base width that all scale factors divide by; a 1080-pixel-wide screen gives 1080 / 480 =
     * 2.25.
     */
    private final float DESIGN_WIDTH = 480f;
    private boolean init = false;
    public SizeUtils(Activity context) {
        init(context);
    }
    /**
     * 获取屏幕宽高并计算缩放比例
     * @param context
     */
    private void init(Activity context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        sysWidth = displayMetrics.widthPixels;
        sysHeight = displayMetrics.heightPixels;
        // The height uses the same 480 base, so a 1920-pixel height gives 4.0.
        screenHeightScale = sysHeight / DESIGN_WIDTH;
        screenWidthScale = sysWidth / DESIGN_WIDTH;
    }
    /**
     * 根据屏幕分辨率变化比例
     * @param v
     */
    public void resetViewWithScale(View v) {
        // This null check also skips null slots in the reflected child array during recursion.
        if (v == null) return;
        if (!init) {
            init = true;
        }
        resetView(v);
        if (v instanceof ViewGroup) {
            View[] group = null;
            try {
                // Reads the private child array of ViewGroup. If the lookup or access fails, group
                // stays null, so only this view is scaled and its children keep their sizes.
                Field field = ViewGroup.class.getDeclaredField("mChildren");
                field.setAccessible(true);
                group = (View[]) field.get(v);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (group != null) {
                for (final View child : group) {
                    resetViewWithScale(child);
                }
            }
        }
    }
    /**
     * 保留整数，四舍五入，并将float型转换成int型
     * @param sourceNum
     * @return
     */
    public int convertFloatToInt(float sourceNum) {

        // Rounds half up, away from zero, so 2.5 gives 3, 2.4 gives 2 and -2.5 gives -3. Any value
        // strictly between 0 and 1 becomes 1, so a small positive size never collapses to 0, while
        // 0 stays 0.
        BigDecimal bigDecimal = new BigDecimal(sourceNum);
        int targetNum = 0;
        if (sourceNum > 0 && sourceNum < 1) {
            targetNum = 1;
        } else {
            targetNum = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        }
        return targetNum;
    }
    /**
     * 按比例设置view大小, 暂时只考虑宽高和间距
     * @param view
     */
    private void  resetView(View view) {
        // A positive product below 0.5 is forced to 1. With a scale of 2.25, a left padding of 10
        // gives 22.5 and then 23. The top and bottom padding also use the width scale.
        int left =view.getPaddingLeft() * screenWidthScale > 0 && view.getPaddingLeft() * screenWidthScale < 0.5 ? 1 :convertFloatToInt(view.getPaddingLeft() * screenWidthScale);
        int right = view.getPaddingRight() * screenWidthScale > 0 && view.getPaddingRight() * screenWidthScale < 0.5 ?1:convertFloatToInt(view.getPaddingRight() * screenWidthScale);
        int top = view.getPaddingTop() * screenWidthScale > 0 && view.getPaddingTop() * screenWidthScale < 0.5 ?1: convertFloatToInt(view.getPaddingTop() * screenWidthScale);
        int bottom =view.getPaddingBottom() * screenWidthScale > 0 && view.getPaddingBottom() * screenWidthScale < 0.5 ?1: convertFloatToInt(view.getPaddingBottom() * screenWidthScale);

        view.setPadding(left,
                top
                ,right
                ,bottom);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) return;
        // Only explicit sizes are scaled. MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 are left
        // unchanged.
        if (layoutParams.width > 0) {
            layoutParams.width = convertFloatToInt(layoutParams.width * screenWidthScale);
        }
        if (layoutParams.height > 0) {
            layoutParams.height = convertFloatToInt(layoutParams.height * screenWidthScale);
        }
        // Margins exist only on MarginLayoutParams, so views under other parent types keep just
        // their scaled padding and size.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) layoutParams;
            mParams.leftMargin = mParams.leftMargin * screenWidthScale > 0 && mParams.leftMargin * screenWidthScale < 0.5?1: convertFloatToInt(mParams.leftMargin * screenWidthScale);
            mParams.rightMargin =mParams.rightMargin * screenWidthScale > 0 && mParams.rightMargin * screenWidthScale < 0.5?1:  convertFloatToInt(mParams.rightMargin * screenWidthScale);
            mParams.topMargin = mParams.topMargin * screenWidthScale > 0 && mParams.topMargin * screenWidthScale < 0.5?1: convertFloatToInt(mParams.topMargin * screenWidthScale);
            mParams.bottomMargin =mParams.bottomMargin * screenWidthScale > 0 && mParams.bottomMargin * screenWidthScale < 0.5?1: convertFloatToInt(mParams.bottomMargin * screenWidthScale);
        }
    }
}
