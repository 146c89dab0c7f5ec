/*
 * Chrome client for HybridWebViewActivity that copies each page title into the activity title. It
 * also declares the callback through which native screens are started for a result.
 */
package com.fenmebex.yichang.hybrid;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;

/**
 * WebChromeClient主要是支持页面的效果方面
 */
public class UrlWebChromeClient extends WebChromeClient {

    private HybridWebViewActivity mWebViewActivity;
    public static final int FILE_CHOOSER_REQUEST_CODE = 550;
    public static final int FILE_CHOOSER_REQUEST_CODE_FOR_FIVE = 1000;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraFilePath;
    private StartNativeCallback mStartNativeCallBack;

    public UrlWebChromeClient(HybridWebViewActivity activity) {
        mWebViewActivity = activity;
        // The cast succeeds because HybridWebViewActivity implements StartNativeCallback.
        mStartNativeCallBack = (StartNativeCallback) mWebViewActivity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A received page title replaces any title the activity set from its launch extras.
        mWebViewActivity.setTitle(title);
    }

    /**
     * 回调原生页面，启动其他Activity
     */
    public interface StartNativeCallback {
        /**
         * HybridWebViewActivity implements this with startActivityForResult, so results return
         * through its onActivityResult.
         */
        void startNative(Intent intent, int requestCode);
    }

}
