/*
 * Base fragment that mirrors BaseActivity's per-screen helpers: one shared loading dialog, a task
 * tracker, permission handling, and stateful and refresh layout bindings. On attach, it announces
 * itself to a host that implements FragmentAttachListener. In onCreate, it caches the host as a
 * BaseActivity, and the dialog builders use that reference as their Context. Tracked tasks are
 * cancelled when the view is destroyed, not when the fragment is destroyed.
 */
package com.fenmebex.yichang;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.fenmebex.library.httpclient.utils.TrackedAsyncTask;
import com.fenmebex.library.httpservice.HttpTaskCallback;
import com.fenmebex.library.permission.PermissionCallback;
import com.fenmebex.library.permission.PermissionHelper;
import com.fenmebex.library.ui.LoadingDialog;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerView;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerViewAdapter;
import com.fenmebex.library.ui.statefullayout.StatefulLayout;
import com.fenmebex.library.ui.statefullayout.StatefulState;

import java.util.Collection;

public class BaseFragment extends Fragment implements HttpTaskCallback, FreeRecyclerViewAdapter.OnStateChangedListener {
    /**
     * Bundle key for a tab position; it is not read anywhere in this class.
     */
    protected static final String EXTRA_TAB_INDEX = "tabIndex";
    protected static final String EXTRA_OPEN_FOR_WHAT = "openForWhat";
    protected static final String EXTRA_ACTIVITY_RESULT = "activityResult";
    protected View mRootView;
    protected BaseActivity mActivity;
    protected FragmentAttachListener mCallback;
    private StatefulLayout mStatefulLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    protected FreeRecyclerViewAdapter mRecyclerViewAdapter;
    private LoadingDialog mLoadingDialog;
    protected TrackedAsyncTask.Tracker mTracker = new TrackedAsyncTask.Tracker();
    private PermissionHelper mPermissionHelper = new PermissionHelper(this);

    /**
     * Empty hook that runs on every onResume; subclasses override it to rebuild child fragment
     * state.
     */
    protected void restoreFragments() {
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentAttachListener) {
            this.mCallback = (FragmentAttachListener) context;
            // For a BaseActivity host this call is a no-op, because that activity tracks fragments
            // through onAttachFragment.
            this.mCallback.onAttach(this);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, otherwise the cast throws ClassCastException.
        // Everything that reads mActivity depends on this having run.
        this.mActivity = (BaseActivity) this.getActivity();
    }

    public void onResume() {
        super.onResume();
        // Runs on each resume, not only the first, so restoreFragments must be able to repeat
        // without harm.
        this.restoreFragments();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops view-bound tasks from touching views that no longer exist. The
        // same tracker is reused if the view is recreated.
        this.mTracker.cancelAll();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super is not called, so the base Fragment handling is skipped and only the helper sees
        // the result.
        this.mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void requestPermissions(PermissionCallback callback, String... permissions) {
        this.mPermissionHelper.requestPermissions(callback, permissions);
    }

    public BaseActivity getBaseActivity() {
        return this.mActivity;
    }

    public TrackedAsyncTask.Tracker getTracker() {
        return this.mTracker;
    }

    public FreeRecyclerViewAdapter getRecyclerViewAdapter() {
        return this.mRecyclerViewAdapter;
    }

    protected void bindRecyclerViewAdapter(FreeRecyclerViewAdapter adapter) {
        this.mRecyclerViewAdapter = adapter;
        // The adapter must be non-null. Its state changes then flow into onChanged.
        this.mRecyclerViewAdapter.setStateChangedListener(this);
    }

    protected void bindStatefulLayout(StatefulLayout statefulLayout, View.OnClickListener onClickListener) {
        this.mStatefulLayout = statefulLayout;
        // A null listener leaves the layout's current click listener in place.
        if (onClickListener != null) {
            this.mStatefulLayout.setOnClickListener(onClickListener);
        }

    }

    public StatefulLayout getStatefulLayout() {
        return this.mStatefulLayout;
    }

    public void bindSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        this.mSwipeRefreshLayout = swipeRefreshLayout;
        // Uses FreeRecyclerView's colour scheme for the refresh indicator.
        this.mSwipeRefreshLayout.setColorSchemeResources(FreeRecyclerView.DEFAULT_SCHEMA_COLORS);
        if (onRefreshListener != null) {
            this.mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        }

    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return this.mSwipeRefreshLayout;
    }

    public LoadingDialog buildLoadingDialog() {
        // The builders use mActivity as the Context, so they need onCreate to have run first, or
        // they throw NullPointerException. One dialog is shared across all overloads.
        if (this.mLoadingDialog == null) {
            this.mLoadingDialog = new LoadingDialog(this.mActivity);
            this.mLoadingDialog.setLoadingText(this.mActivity.getString(R.string.loading));
        }

        return this.mLoadingDialog;
    }

    public LoadingDialog buildLoadingDialog(boolean cancelable) {
        if (this.mLoadingDialog == null) {
            this.mLoadingDialog = new LoadingDialog(this.mActivity);
            this.mLoadingDialog.setLoadingText(this.mActivity.getString(R.string.loading));
        }

        // The cancelable flag sticks to the shared dialog until another overload changes it.
        this.mLoadingDialog.setCancelable(cancelable);
        return this.mLoadingDialog;
    }

    public LoadingDialog buildLoadingDialog(int loadingText) {
        // The resource id is resolved through the host activity, then passed to the String
        // overload.
        return this.buildLoadingDialog(this.mActivity.getString(loadingText));
    }

    public LoadingDialog buildLoadingDialog(String loadingText) {
        if (this.mLoadingDialog == null) {
            this.mLoadingDialog = new LoadingDialog(this.mActivity);
            this.mLoadingDialog.setLoadingText(this.mActivity.getString(R.string.loading));
        }

        // The caller's text replaces the default loading text set at creation.
        this.mLoadingDialog.setLoadingText(loadingText);
        return this.mLoadingDialog;
    }

    public LoadingDialog buildLoadingDialog(boolean cancelable, int loadingText) {
        return this.buildLoadingDialog(cancelable, this.mActivity.getString(loadingText));
    }

    public LoadingDialog buildLoadingDialog(boolean cancelable, String loadingText) {
        if (this.mLoadingDialog == null) {
            this.mLoadingDialog = new LoadingDialog(this.mActivity);
            this.mLoadingDialog.setLoadingText(this.mActivity.getString(R.string.loading));
        }

        this.mLoadingDialog.setCancelable(cancelable);
        this.mLoadingDialog.setLoadingText(loadingText);
        return this.mLoadingDialog;
    }

    public LoadingDialog getLoadingDialog() {
        return this.mLoadingDialog;
    }

    /**
     * A null or empty collection shows NO_RESULT, and any other collection shows NORMAL. Without a
     * bound layout, nothing happens.
     */
    protected void checkEmpty(Collection<?> collection) {
        if (collection != null && collection.size() != 0) {
            if (this.mStatefulLayout != null) {
                this.mStatefulLayout.changeLayoutState(StatefulState.NORMAL);
            }
        } else if (this.mStatefulLayout != null) {
            this.mStatefulLayout.changeLayoutState(StatefulState.NO_RESULT);
        }
    }

    /**
     * Adapter state is forwarded to the layout as it is, when a layout is bound.
     */
    public void onChanged(StatefulState state) {
        if (this.mStatefulLayout != null) {
            this.mStatefulLayout.changeLayoutState(state);
        }
    }
}
