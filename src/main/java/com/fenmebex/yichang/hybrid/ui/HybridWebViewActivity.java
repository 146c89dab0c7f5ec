/*
 * Hosts a HybridWebViewFragment that shows the page named by a StartCommand in the launch Intent,
 * optionally with POST data and a fixed title. onCreate reads the extras, sets the layout,
 * registers a receiver for the debug toggle and for connectivity and location provider changes,
 * then adds the fragment. onDestroy unregisters the receiver. Native code calls page functions
 * through executeJS, which posts a WebViewTask to the UI thread. startNative launches native
 * screens, and their results are forwarded to the fragment. Back presses walk the WebView history
 * before closing the activity.
 */
package com.fenmebex.yichang.hybrid.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.fenmebex.library.location.LocationEngine;
import com.fenmebex.library.share.ShareParams;
import com.fenmebex.library.share.ShareUtils;
import com.fenmebex.library.ui.LoadingDialog;
import com.fenmebex.library.utils.NetworkUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.FragmentAttachListener;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.hybrid.JavaScriptFunc;
import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.WebViewTask;

/**
 * h5页面的activity
 */
public class HybridWebViewActivity extends BaseActivity implements FragmentAttachListener,
        com.fenmebex.yichang.hybrid.UrlWebChromeClient.StartNativeCallback {

    public static final String TAG = "HybridWebViewActivity";

    private static final String EXTRA_DATA_TITLE = "extra_data_title";

    /**
     * 开启普通的Activity
     */
    public static void openActivity(Context context, StartCommand startCommand) {
        // Delegates with a null title, so no title extra is added.
        openActivity(context, startCommand, null);
    }

    /**
     * 开启普通的Activity
     *
     * @param context
     * @param startCommand 开启的url信息
     * @param title        activity的title
     */
    public static void openActivity(Context context, StartCommand startCommand, String title) {
        Intent it = new Intent(context, HybridWebViewActivity.class);
        it.putExtra(StartCommand.EXTRA_START_COMMAND, startCommand);
        // NEW_TASK with CLEAR_TASK starts the page in a cleared task with nothing behind it.
        if (startCommand.singleActivity) {
            // 开启新的任务栈
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (!TextUtils.isEmpty(title)) {
            it.putExtra(EXTRA_DATA_TITLE, title);
        }
        context.startActivity(it);
    }

    public static void openActivity(Context context, StartCommand startCommand, String title, String postData) {
        Intent it = new Intent(context, HybridWebViewActivity.class);
        it.putExtra(StartCommand.EXTRA_START_COMMAND, startCommand);
        // A non-empty postData makes onCreate choose the POST variant of the fragment; an empty
        // string behaves as if the extra were absent.
        it.putExtra("postData", postData);
        if (startCommand.singleActivity) {
            // 开启新的任务栈
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (!TextUtils.isEmpty(title)) {
            it.putExtra(EXTRA_DATA_TITLE, title);
        }
        context.startActivity(it);
    }

    /**
     * 开启普通的Activity
     *
     * @param activity
     * @param startCommand 开启的url信息
     */
    public static void openActivity(Activity activity, int requestCode, StartCommand startCommand) {
        // This variant ignores singleActivity and adds no title, and it returns a result to the
        // calling activity.
        Intent it = new Intent(activity, HybridWebViewActivity.class);
        it.putExtra(StartCommand.EXTRA_START_COMMAND, startCommand);
        activity.startActivityForResult(it, requestCode);
    }

    public static final int REQUEST_CODE_CHOOSE_RED_PACKET = 1;

    /**
     * Registered in onCreate and unregistered in onDestroy; as a receiver registered without a
     * handler it runs on the main thread.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if ("com.chebada.hybrid.DEBUG_MODE".equals(action)) {
                mHybridDebugMode = !mHybridDebugMode;
                // Turning debug mode on hides the web view; a second broadcast shows it again.
                findViewById(R.id.webView).setVisibility(mHybridDebugMode ? View.GONE : View.VISIBLE);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // 网络连接状态监听
                String networkType = NetworkUtils.getNetworkType(ctx);
                // Pushes the current network type to the page on every connectivity broadcast.
                executeJS(JavaScriptFunc.buildNetworkStateChange(networkType));
            } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                // 定位开启的监听
                boolean enable = LocationEngine.isLocationEnabled(mContext);
                // Reloads only when location is now enabled and the fragment exists; a disable
                // event does nothing.
                if (enable && mWebViewFragment != null) {
                    mWebViewFragment.reload();
                }
            }
        }
    };
    private boolean mHybridDebugMode = false;

    private LoadingDialog mLoadingDialog;


    protected StartCommand mStartCommand;
    /**
     * Set both in loadFragment and in onAttach; onBackPressed uses it without a null check.
     */
    protected HybridWebViewFragment mWebViewFragment;

    /**
     * 网页回调方法
     */
    private String mBackKeyCallback;
    /**
     * An empty string means no POST body; onCreate replaces it only with a non-empty postData
     * extra.
     */
    public String postData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup is in the private onCreate() below, which fills mStartCommand and postData
        // before loadFragment reads them.
        onCreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share icon is added only when both a share title and a share URL are present;
        // returning true shows the menu either way.
        if (mStartCommand != null && mStartCommand.shareConfig != null
                && !TextUtils.isEmpty(mStartCommand.shareConfig.title)
                && !TextUtils.isEmpty(mStartCommand.shareConfig.shareUrl)) {
            getToolbarMenuHelper().addImageMenu(menu, R.drawable.ic_share, new Runnable() {
                @Override
                public void run() {
                    // Copies title, image path and URL into a fresh ShareParams each time the icon
                    // is clicked.
                    ShareParams shareParameter = new ShareParams();
                    shareParameter.title = mStartCommand.shareConfig.title;
                    shareParameter.imagePath = mStartCommand.shareConfig.imagePath;
                    shareParameter.shareUrl = mStartCommand.shareConfig.shareUrl;
                    ShareUtils.show(HybridWebViewActivity.this, R.id.view_share_anchor, shareParameter);
                }
            });
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebViewFragment != null) {
            // Forwards every result, including those from startNative, so the fragment receives
            // them too.
            mWebViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 查询是否设置了网页拦截的回退回调
     */
    protected boolean canHybridActivityClose() {
        // True when no back-key callback is stored.
        return TextUtils.isEmpty(mBackKeyCallback);
    }

    @Override
    public void onAttach(Fragment fragment) {
        super.onAttach(fragment);
        if (fragment instanceof HybridWebViewFragment) {
            // Records the attached fragment so later calls reach the instance actually attached.
            mWebViewFragment = (HybridWebViewFragment) fragment;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private void onCreate() {
        Intent it = getIntent();
        // loadFragment reads linkUrl from this object, so the launch Intent must carry it.
        mStartCommand = (StartCommand) it.getSerializableExtra(StartCommand.EXTRA_START_COMMAND);

        // 如果有这个字段数据，就说明需要使用post请求
        if (it.getStringExtra("postData") != null && !TextUtils.isEmpty(it.getStringExtra("postData"))) {
            postData = it.getStringExtra("postData");
        }
        // The layout must be set before loadFragment adds into R.id.placeHolder and before a debug
        // broadcast looks up R.id.webView.
        setContentView(R.layout.activity_hybrid_webview);

        // 动态注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.chebada.hybrid.DEBUG_MODE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Registration lasts until onDestroy, which unregisters the same receiver.
        registerReceiver(mReceiver, filter);
        // 如果设置了title，就直接设置title
        String title = getIntent().getStringExtra(EXTRA_DATA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            // Without a title extra, the title is left unchanged here.
            setTitle(title);
        }
        loadFragment();
    }

    /**
     * 加载h5页面的fragment部分
     */
    protected void loadFragment() {
        // Example: openActivity with postData "a=1" builds newFragment(linkUrl, "a=1"); the other
        // overloads leave postData empty and use newFragment(linkUrl).
        if (postData != null && ! TextUtils.isEmpty(postData)){
            mWebViewFragment = HybridWebViewFragment.newFragment(mStartCommand.linkUrl,postData);
        }else {
            mWebViewFragment = HybridWebViewFragment.newFragment(mStartCommand.linkUrl);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.placeHolder, mWebViewFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, at the
        // cost that the add may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history; only when no history is left does the
        // activity handle back and close.
        boolean canGoBack = mWebViewFragment.getWebView().canGoBack();
        if (canGoBack) {
            mWebViewFragment.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 执行JS脚本，注意：在各模块交互的时候，要注意保证在主线程里面渲染UI
     */
    public void executeJS(String javaScript) {
        // Null or empty scripts are rejected here, before WebViewTask would reject them.
        if (null == javaScript || 0 == javaScript.length()) {
            throw new RuntimeException("js should not be empty!");
        }
        // With no fragment or WebView yet, the script is dropped without error.
        if (null != getWebViewFragment() && null != getWebViewFragment().getWebView()) {
            // runOnUiThread runs the task at once when already on the UI thread and posts it
            // otherwise, because WebView calls must run on that thread.
            runOnUiThread(new WebViewTask(getWebViewFragment().getWebView(), javaScript));
        }
    }

    /**
     * 返回webViewFragment，主要用于外部判断
     */
    public HybridWebViewFragment getWebViewFragment() {
        return mWebViewFragment;
    }

    /**
     * @return 是否属于hybrid开发中的debug状态
     */
    public boolean isHybridInDebugMode() {
        return mHybridDebugMode;
    }

    public void initLoadingDialog() {
        // The dialog is created once and reused; setCancelable(false) keeps the back key from
        // closing it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setLoadingText("加载中...");
            mLoadingDialog.setCancelable(false);
        }
        // Each call shows the dialog, whether it was just created or reused.
        mLoadingDialog.show();
    }

    @Override
    public void startNative(Intent intent, int requestCode) {
        // The result comes back to onActivityResult above, which forwards it to the fragment.
        startActivityForResult(intent, requestCode);
    }
}
