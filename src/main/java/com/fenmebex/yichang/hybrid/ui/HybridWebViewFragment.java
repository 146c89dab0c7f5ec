package com.fenmebex.yichang.hybrid.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenmebex.yichang.BaseFragment;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.config.AppConfig;
import com.fenmebex.yichang.hybrid.CbdWebClient;
import com.fenmebex.yichang.hybrid.UrlWebChromeClient;

/**
 * WebView part of HybridWebViewActivity. It loads the given URL, with a POST of postData when one
 * is given, and uses the hybrid package's clients for links and titles. The host activity runs
 * JavaScript in it through getWebView (see HybridWebViewActivity.executeJS and JavaScriptFunc).
 */
public class HybridWebViewFragment extends BaseFragment {

    private static final String ARG_URL = "url";
    private static final String ARG_POST_DATA = "postData";

    private WebView mWebView;

    public static HybridWebViewFragment newFragment(String url) {
        return newFragment(url, null);
    }

    /**
     * @param postData form data such as "a=1&b=2"; the page is then loaded with a POST
     */
    public static HybridWebViewFragment newFragment(String url, String postData) {
        HybridWebViewFragment fragment = new HybridWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_POST_DATA, postData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hybrid_webview, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = (WebView) view.findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        HybridWebViewActivity activity = (HybridWebViewActivity) getActivity();
        mWebView.setWebViewClient(new CbdWebClient(activity));
        mWebView.setWebChromeClient(new UrlWebChromeClient(activity));

        String url = pageUrl(getContext(), getArguments().getString(ARG_URL));
        String postData = getArguments().getString(ARG_POST_DATA);
        if (!TextUtils.isEmpty(postData)) {
            mWebView.postUrl(url, postData.getBytes());
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Page addresses the code names (hosts under .example) are loaded from the server host setting
     * (AppConfig), which serves those pages; other addresses are kept.
     */
    public static String pageUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || !uri.getHost().endsWith(".example")) {
            return url;
        }
        return new AppConfig(context).getServerHost() + uri.getEncodedPath()
                + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
