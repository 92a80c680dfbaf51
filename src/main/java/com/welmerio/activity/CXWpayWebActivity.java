/*
 * Shows a WebView loading the "url" extra and keeps every link inside it. On back it never goes
 * back in the page history: it sets RESULT_OK with the page title as the "result" extra and
 * finishes. Host.activities then passes that result to the caller's onActivityResult.
 */
package com.welmerio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @ClassName: CXWpayWebActivity
 * @Description: 支付页面，返回时把结果交回支付界面
 */
public class CXWpayWebActivity extends Activity {

    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link itself and returns true, so navigation stays in this WebView
                // instead of leaving the app.
                view.loadUrl(url);
                return true;
            }
        });
        setContentView(mWebView);
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and ends the screen; later key handling does not see it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回支付结果
     */
    private void backResult() {
        String result = mWebView.getTitle();
        // An empty title, e.g. when no page loaded, gives a fixed text instead.
        if (TextUtils.isEmpty(result)) {
            result = "支付未完成";
        }
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Releases the WebView before the activity itself is destroyed.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
