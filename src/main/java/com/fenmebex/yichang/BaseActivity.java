/*
 * Base activity that keeps shared per-screen state: a loading dialog, an async task tracker,
 * permission handling, and optional stateful and refresh layouts. It also forwards adapter state
 * changes to the bound layout. Attached fragments are collected in onAttachFragment. A
 * connectivity receiver is registered in onCreate and unregistered in onDestroy. When connectivity
 * flips, the change is pushed to every collected fragment that implements ActivityListener.
 * Subclasses should call the bind methods after their views exist, so that checkEmpty and
 * onChanged have a layout to update.
 */
package com.fenmebex.yichang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.fenmebex.library.animation.ActivityAnimations;
import com.fenmebex.library.animation.AnimationController;
import com.fenmebex.library.httpclient.utils.TrackedAsyncTask;
import com.fenmebex.library.httpservice.HttpTaskCallback;
import com.fenmebex.library.permission.PermissionCallback;
import com.fenmebex.library.permission.PermissionHelper;
import com.fenmebex.library.ui.LoadingDialog;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerView;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerViewAdapter;
import com.fenmebex.library.ui.statefullayout.StatefulLayout;
import com.fenmebex.library.ui.statefullayout.StatefulState;
import com.fenmebex.library.utils.NetworkUtils;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseActivity extends MyToolbarActivity implements
        FragmentAttachListener, HttpTaskCallback, FreeRecyclerViewAdapter.OnStateChangedListener {
    public static final String EXTRA_OPEN_FOR_WHAT = "openForWhat";
    public static final String EXTRA_ACTIVITY_RESULT = "activityResult";
    protected Context mContext;
    private LoadingDialog mLoadingDialog;
    protected FreeRecyclerViewAdapter mRecyclerViewAdapter;
    private StatefulLayout mStatefulLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    protected TrackedAsyncTask.Tracker mTracker = new TrackedAsyncTask.Tracker();
    private PermissionHelper mPermissionHelper = new PermissionHelper(this);
    /**
     * A copy-on-write list lets dispatch loops iterate a snapshot, so adding a fragment while
     * events are being delivered does not throw ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<Fragment> mFragments = new CopyOnWriteArrayList<>();

    /**
     * The default transition; subclasses may reassign it, and it is exposed through
     * getActivityAnimation.
     */
    protected ActivityAnimations mActivityAnimation = ActivityAnimations.SLIDE_RIGHT_IN_LEFT_OUT;

    /**
     * Last known connectivity; the receiver compares against it so that only real flips reach
     * onNetworkStateChanged.
     */
    private boolean mNetworkConnected = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before anything below uses it as the Context.
        this.mContext = this;
        PushAgent.getInstance(this.mContext).onAppStart();
        boolean isTranslucent = this.isTranslucent();
        boolean enableRotate = PreferenceManager.getDefaultSharedPreferences(this.mContext).getBoolean("enableRotate", false);
        // The screen is locked to portrait unless the theme is translucent or the "enableRotate"
        // preference is true; that preference defaults to false.
        if (!isTranslucent && !enableRotate) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The state is seeded before registering, so a connectivity broadcast delivered at
        // registration time that matches the current state causes no callback.
        this.mNetworkConnected = NetworkUtils.isNetworkConnected(mContext);
        // mInnerReceiver is already non-null here, because field initializers run at construction,
        // before onCreate.
        this.registerReceiver();
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The true argument marks the entering transition; finish passes false for the exit.
        AnimationController.overridePendingTransition(this, true);
    }

    /**
     * Intentionally empty; BaseFragment calls this on attach, but fragment tracking happens in
     * onAttachFragment instead.
     */
    public void onAttach(Fragment fragment) {
    }

    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // addIfAbsent keeps a reattached fragment from being listed twice and notified twice.
        this.mFragments.addIfAbsent(fragment);
    }

    protected void onResume() {
        super.onResume();
        // onResume and onPause must stay paired so the analytics library can time each screen
        // session.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the helper resolve callbacks that were passed to
        // requestPermissions(callback, ...).
        this.mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void finish() {
        super.finish();
        AnimationController.overridePendingTransition(this, false);
    }

    protected void onDestroy() {
        // Tracked tasks are cancelled and the fragment references are dropped before
        // super.onDestroy, so no callback reaches a destroyed screen.
        this.mTracker.cancelAll();
        this.mFragments.clear();
        // This pairs with the registration in onCreate; leaving it out would leak the receiver.
        unregisterReceiver(this.mInnerReceiver);
        super.onDestroy();
    }

    public Context getContext() {
        return this.mContext;
    }

    public FreeRecyclerViewAdapter getRecyclerViewAdapter() {
        return this.mRecyclerViewAdapter;
    }

    protected void bindRecyclerViewAdapter(FreeRecyclerViewAdapter adapter) {
        this.mRecyclerViewAdapter = adapter;
        // The adapter must be non-null. After binding, adapter state changes arrive in onChanged
        // and drive the stateful layout.
        this.mRecyclerViewAdapter.setStateChangedListener(this);
    }

    protected void bindStatefulLayout(StatefulLayout statefulLayout, View.OnClickListener onClickListener) {
        this.mStatefulLayout = statefulLayout;
        // A null listener keeps whatever click listener the layout already has.
        if (onClickListener != null) {
            this.mStatefulLayout.setOnClickListener(onClickListener);
        }

    }

    public StatefulLayout getStatefulLayout() {
        return this.mStatefulLayout;
    }

    public void bindSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        this.mSwipeRefreshLayout = swipeRefreshLayout;
        // Applies the colour scheme that FreeRecyclerView uses, so both widgets look the same.
        this.mSwipeRefreshLayout.setColorSchemeResources(FreeRecyclerView.DEFAULT_SCHEMA_COLORS);
        if (onRefreshListener != null) {
            this.mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        }
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return this.mSwipeRefreshLayout;
    }

    public LoadingDialog buildLoadingDialog() {
        // Every overload shares one lazily created dialog, with the loading string as its default
        // text. Settings persist between calls: for example, buildLoadingDialog(false) followed by
        // buildLoadingDialog() still returns a non-cancelable dialog.
        if (this.mLoadingDialog == null) {
            this.mLoadingDialog = new LoadingDialog(this.mContext);
            this.mLoadingDialog.setLoadingText(this.mContext.getString(R.string.loading));
        }

        return this.mLoadingDialog;
    }

    public LoadingDialog buildLoadingDialog(boolean cancelable) {
        if (this.mLoadingDialog == null) {
            this.mLoadingDialog = new LoadingDialog(this.mContext);
            this.mLoadingDialog.setLoadingText(this.mContext.getString(R.string.loading));
        }

        this.mLoadingDialog.setCancelable(cancelable);
        return this.mLoadingDialog;
    }

    public LoadingDialog buildLoadingDialog(int loadingText) {
        // Resolves the string resource id and then delegates to the String overload.
        return this.buildLoadingDialog(this.mContext.getString(loadingText));
    }

    public LoadingDialog buildLoadingDialog(String loadingText) {
        if (this.mLoadingDialog == null) {
            this.mLoadingDialog = new LoadingDialog(this.mContext);
            this.mLoadingDialog.setLoadingText(this.mContext.getString(R.string.loading));
        }

        // The default text set on creation is overwritten right away by the caller's text.
        this.mLoadingDialog.setLoadingText(loadingText);
        return this.mLoadingDialog;
    }

    public LoadingDialog buildLoadingDialog(boolean cancelable, int loadingText) {
        return this.buildLoadingDialog(cancelable, this.mContext.getString(loadingText));
    }

    public LoadingDialog buildLoadingDialog(boolean cancelable, String loadingText) {
        if (this.mLoadingDialog == null) {
            this.mLoadingDialog = new LoadingDialog(this.mContext);
            this.mLoadingDialog.setLoadingText(this.mContext.getString(R.string.loading));
        }

        this.mLoadingDialog.setCancelable(cancelable);
        this.mLoadingDialog.setLoadingText(loadingText);
        return this.mLoadingDialog;
    }

    public LoadingDialog getLoadingDialog() {
        return this.mLoadingDialog;
    }

    public TrackedAsyncTask.Tracker getTracker() {
        return this.mTracker;
    }

    public void requestPermissions(PermissionCallback callback, String... permissions) {
        this.mPermissionHelper.requestPermissions(callback, permissions);
    }

    public ActivityAnimations getActivityAnimation() {
        return this.mActivityAnimation;
    }

    //region Network State Receiver
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The filter only holds CONNECTIVITY_ACTION; onReceive still checks the action before
        // acting.
        this.registerReceiver(this.mInnerReceiver, filter);
    }

    private BroadcastReceiver mInnerReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // The state is re-read from NetworkUtils instead of the intent extras, so the
                // broadcast only serves as a trigger.
                boolean connected = NetworkUtils.isNetworkConnected(mContext);
                if (mNetworkConnected != connected) {
                    mNetworkConnected = connected;
                    onNetworkStateChanged(connected);
                }
            }
        }
    };

    /**
     * A subclass that overrides this without calling super stops the dispatch to fragments.
     */
    protected void onNetworkStateChanged(boolean networkConnected) {
        if (mFragments != null && mFragments.size() > 0) {
            for (Fragment fragment : mFragments) {
                // Fragments that do not implement ActivityListener are skipped without notice.
                if (fragment instanceof ActivityListener) {
                    ((ActivityListener) fragment).onNetworkStateChanged(networkConnected);
                }
            }
        }
    }
    //endregion

    protected boolean isTranslucent() {
        TypedArray a = null;

        try {
            // Reads windowIsTranslucent from the current theme and defaults to false when it is
            // absent.
            a = this.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
            return a.getBoolean(0, false);
        } finally {
            if (a != null) {
                // Recycling in finally returns the TypedArray even when getBoolean throws.
                a.recycle();
            }

        }
    }

    /**
     * A null or empty collection shows NO_RESULT, and any element shows NORMAL. Nothing happens if
     * no layout is bound.
     */
    protected void checkEmpty(Collection<?> collection) {
        if (collection != null && collection.size() != 0) {
            if (mStatefulLayout != null) {
                mStatefulLayout.changeLayoutState(StatefulState.NORMAL);
            }
        } else if (mStatefulLayout != null) {
            mStatefulLayout.changeLayoutState(StatefulState.NO_RESULT);
        }
    }

    /**
     * Receives adapter state changes registered in bindRecyclerViewAdapter and applies them
     * unchanged.
     */
    public void onChanged(StatefulState state) {
        if (mStatefulLayout != null) {
            mStatefulLayout.changeLayoutState(state);
        }
    }
}
