package com.sylavel.util.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose text scrolls without end. It reports itself focused, so the marquee
 * runs without the view holding focus.
 */
public class MarqueTextView extends TextView {

	public MarqueTextView(Context context) {
		super(context);
		init();
	}

	public MarqueTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the scroll without limit.
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * TextView scrolls a marquee only while focused or selected. Reporting true keeps it running
	 * whatever view holds focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
