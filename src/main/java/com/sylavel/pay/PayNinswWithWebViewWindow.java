/*
 * Shows the payment page in a WebView beneath a close button and turns its outcome into an
 * activity result. The page url and an optional orientation come from the intent extras. Any
 * navigation to a url containing "pay/done" goes through checkPayDone, which sets
 * RESULT_PAY_SUCCESS and finishes. The button, the back key and onBackPressed all go through
 * closePay, which sets RESULT_PAY_CLOSE.
 */
package com.sylavel.pay;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylavel.util.SHLog;

/**
 * 网页支付窗口：显示 extras 中 "url" 的支付页。页面跳到 pay/done 时结果为 1（支付成功），
 * 返回键或关闭按钮结果为 2（关闭）。由 PayWindowRunnable 以请求码 1 启动。
 */
public class PayNinswWithWebViewWindow extends Activity {
    /**
     * Result codes read by whichever activity started this one for a result.
     */
    public static final int RESULT_PAY_SUCCESS = 1;
    public static final int RESULT_PAY_CLOSE = 2;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // With no extras, url is null: nothing is loaded and the window waits to be closed.
        String url = extras == null ? null : extras.getString("url");
        String orientation = extras == null ? null : extras.getString("orientation");
        // Any other value, or none, leaves the requested orientation unchanged.
        if ("portrait".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePay();
            }
        });
        root.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the done page; false lets every
                // other url load normally.
                return checkPayDone(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Catches the done url even for loads that skip shouldOverrideUrlLoading, such as
                // the first loadUrl below.
                if (!checkPayDone(url)) {
                    super.onPageStarted(view, url, favicon);
                }
            }
        });
        // Height 0 with weight 1 gives the WebView all the space below the button.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        SHLog.i("pay url=" + url);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** A url holding "pay/done" means the page reports the order paid: result 1 and finish. */
    private boolean checkPayDone(String url) {
        if (url != null && url.contains("pay/done")) {
            // Both WebView callbacks can see the same done url; the isFinishing check sets the
            // result and finishes only once.
            if (!isFinishing()) {
                setResult(RESULT_PAY_SUCCESS);
                finish();
            }
            return true;
        }
        return false;
    }

    private void closePay() {
        setResult(RESULT_PAY_CLOSE);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key here, so it normally never reaches onBackPressed;
        // both paths still end in closePay.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePay();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        closePay();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView's resources as the window goes away.
            webView.destroy();
        }
        super.onDestroy();
    }
}
