package com.sylavel.floatingView.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin horizontal progress bar along its top edge, filled as the page loads
 * and hidden when it has loaded.
 */
public class ProgressWebView extends WebView {
	private ProgressBar progressBar;

	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3 dp in pixels: a density of 2.0 gives 6 px, and 1.5 gives 4, since the cast drops the
		// fraction of 4.5.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		// WebView's own LayoutParams take an x and y position; onScrollChanged moves that
		// position.
		progressBar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
		progressBar.setMax(100);
		addView(progressBar);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 100 or more hides the bar; any lower value shows it again, so a new load brings
				// it back.
				if (newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/** Keeps the bar at the top of the visible part while the page scrolls. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The field is still null if this runs from within the WebView constructor.
		if (progressBar != null) {
			LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
			lp.x = l;
			lp.y = t;
			progressBar.setLayoutParams(lp);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
