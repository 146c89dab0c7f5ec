/*
 * Handles navigation in HybridWebViewActivity's WebView. Pages with SSL errors are not loaded, and
 * tel:, geo: and smsto: links go to the system instead of the WebView.
 */
package com.fenmebex.yichang.hybrid;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;

/**
 * WebViewClient经常被用于回跳URL，同时在UI里面显示
 */
public class CbdWebClient extends WebViewClient {

    private HybridWebViewActivity mWebViewActivity;

    public CbdWebClient(HybridWebViewActivity activity) {
        mWebViewActivity = activity;
    }

    /**
     * ssl错误时取消加载
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load instead of proceeding past the certificate error.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 拨打电话、发送短信、调用地图
        if (url.startsWith("tel:")
                || url.startsWith("geo:")
                || url.startsWith("smsto:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mWebViewActivity.startActivity(intent);
            // Returning true keeps the WebView from loading the link itself; every other URL
            // returns false and loads normally.
            return true;
        }
        return false;
    }

}
