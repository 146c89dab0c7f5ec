/*
 * Runnable that loads one javascript: URL into a WebView, meant to be posted to the UI thread as
 * executeJS does.
 */
package com.fenmebex.yichang.hybrid;

import android.text.TextUtils;
import android.webkit.WebView;

/**
 * 在WebView中执行JS语句的任务
 */
public class WebViewTask implements Runnable {

    private String mJsFunc;
    private WebView mWebView;

    public WebViewTask(WebView webView, String javascriptFunction) {
        mWebView = webView;
        // Normalized here, so a null or empty script throws at construction and run only checks
        // again.
        mJsFunc = JavaScriptFunc.buildPlainJsFunc(javascriptFunction);
    }

    @Override
    public void run() {
        if (mWebView != null) {
            if (!TextUtils.isEmpty(mJsFunc)) {
                mWebView.loadUrl(mJsFunc);
            }
        }
    }
}
