/*
 * Shows the activity list page in a WebView with JavaScript enabled. Links on the page's own
 * scheme and host stay inside the view, and every other link goes to an outside app through a view
 * intent. onViewCreated sets up the client and the JS bridge before it loads the page, so both are
 * active from the first load. Page scripts reach native code through the bridge named Js2Android,
 * which can open a bus search result, open the main page, or switch the host's tab.
 */
package com.fenmebex.yichang.news;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenmebex.yichang.BaseFragment;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.buslist.BusSearchResultActivity;
import com.fenmebex.yichang.databinding.FragmentActivityBinding;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewFragment;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.main.homepage.MainPageParams;

public class ActivityFragment extends BaseFragment {

    /**
     * The page is loaded from, and host-checked against, HybridWebViewFragment.pageUrl of this
     * address, so both use the same derived URL.
     */
    private static final String ACTIVITY_LIST_URL = "https://m.transit-portal.example/apinews/activitylist";

    private FragmentActivityBinding mBinding;
    private WebView mWebview;
    /**
     * Set by casting the host in onViewCreated, so this fragment must live in MainActivity; the
     * no-argument bridge method relies on it.
     */
    MainActivity mainActivity;
    WebSettings mWebSettings;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_activity, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        mWebview = mBinding.webView;
        mWebSettings = mWebview.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        mWebSettings.setJavaScriptEnabled(true);
        mWebview.setWebViewClient(new WebViewClient() {
            /*  shouldOverrideUrlLoading:URL加载的时候执行
             *  @param     view    对应WebView对象
             *  @param     url     开启URL网页
             *  @return true     由开发者自己处理
             *          false    自动加载URL
             * */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //活动页面站点内的链接在本页加载，其他链接交给系统打开
                if (isActivityPageUrl(url)) {
                    view.loadUrl(url);
                } else {
                    openExternally(url);
                }
                // Returning true in both branches means the WebView never follows a link on its
                // own; in-site links load only through the explicit call above.
                return true;
            }

        });

        // 与js交互
        mWebview.addJavascriptInterface(new AndroidAndJSInterface(), "Js2Android");
        mWebview.loadUrl(HybridWebViewFragment.pageUrl(getContext(), ACTIVITY_LIST_URL));
    }

    /**
     * Only scheme and host are compared, and path and query are ignored. A link to another path on
     * the same host counts as in-site, while the same path over http instead of https does not. A
     * null URL counts as outside.
     */
    private boolean isActivityPageUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri base = Uri.parse(HybridWebViewFragment.pageUrl(getContext(), ACTIVITY_LIST_URL));
        return base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost().equalsIgnoreCase(uri.getHost());
    }

    /**
     * A null URL is dropped, and when no app can handle the link the exception is swallowed, so
     * the tap does nothing.
     */
    private void openExternally(String url) {
        if (url == null) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // 没有可以打开该链接的应用
        }
    }

    /**
     * Methods marked JavascriptInterface become callable from page scripts once this object is
     * added under the name Js2Android.
     */
    public class AndroidAndJSInterface {

        @JavascriptInterface
        public void openBusSearchResult (String startStation,String endStation) {
            // A search needs both station names; if either is null or empty, the main page opens
            // with default params instead. The search time is left null.
            if(!TextUtils.isEmpty(startStation) && !TextUtils.isEmpty(endStation)){

                BusSearchResultActivity.ActivityRequest activityRequest = new BusSearchResultActivity.ActivityRequest();
                activityRequest.startCity = startStation;
                activityRequest.endCity = endStation;
                activityRequest.time = null;
                BusSearchResultActivity.startActivity(getActivity(),activityRequest);
            }else{
                MainPageParams mainPageParams = new MainPageParams();
                MainActivity.startActivity(getActivity(),mainPageParams);
            }
        }

        @JavascriptInterface
        public void openBusSearchResult () {
            /**
             * 该方法的调用在子线程中，需要将其放到主线程中处理
             */
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainPageParams mainPageParams = new MainPageParams();
                    // The default MainPageParams decide which tab is selected.
                    mainActivity.mTabHost.setCurrentTab(mainPageParams.getTabIndexOfMainActivity());
                }
            });
        }
    }
}
