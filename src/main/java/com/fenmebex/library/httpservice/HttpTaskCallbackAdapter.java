/*
 * Default HttpTaskCallback that only holds the context passed to its constructor. Every UI
 * accessor and every dialog builder returns null, so a subclass overrides just the pieces it
 * actually provides.
 */
package com.fenmebex.library.httpservice;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.fenmebex.library.httpclient.utils.TrackedAsyncTask;
import com.fenmebex.library.ui.LoadingDialog;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerViewAdapter;
import com.fenmebex.library.ui.statefullayout.StatefulLayout;

public class HttpTaskCallbackAdapter implements HttpTaskCallback {

    /**
     * Context from the constructor, returned unchanged by getContext and checked for tracking
     * support.
     */
    private Context mContext;

    public HttpTaskCallbackAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public TrackedAsyncTask.Tracker getTracker() {
        // Delegates to the context only when the context itself implements TrackSupport. Any other
        // context, including null, yields null because instanceof is false for null.
        return mContext instanceof TrackedAsyncTask.TrackSupport
                ? ((TrackedAsyncTask.TrackSupport) mContext).getTracker() : null;
    }

    @Override
    public FreeRecyclerViewAdapter getRecyclerViewAdapter() {
        // Null here means no list adapter is provided; callers must check for null before use.
        return null;
    }

    @Override
    public StatefulLayout getStatefulLayout() {
        return null;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    @Override
    public LoadingDialog buildLoadingDialog() {
        return null;
    }

    @Override
    public LoadingDialog buildLoadingDialog(boolean cancelOnTouchOutside) {
        return null;
    }

    @Override
    public LoadingDialog buildLoadingDialog(int msgId) {
        return null;
    }

    @Override
    public LoadingDialog buildLoadingDialog(String msg) {
        return null;
    }

    @Override
    public LoadingDialog buildLoadingDialog(boolean cancelOnTouchOutside, int msgId) {
        return null;
    }

    @Override
    public LoadingDialog buildLoadingDialog(boolean cancelOnTouchOutside, String msg) {
        return null;
    }
}
