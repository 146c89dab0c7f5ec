/*
 * Callback through which an HTTP task obtains the Android context, an optional list adapter,
 * stateful layout and swipe-refresh view, plus loading-dialog factories; it extends TrackSupport
 * so a task can also ask for a tracker. The six buildLoadingDialog overloads differ by
 * touch-outside cancellation and by a message given as a resource id or a string.
 */
package com.fenmebex.library.httpservice;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.fenmebex.library.httpclient.utils.TrackedAsyncTask;
import com.fenmebex.library.ui.LoadingDialog;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerViewAdapter;
import com.fenmebex.library.ui.statefullayout.StatefulLayout;

/**
 * LOADING回调
 */

public interface HttpTaskCallback extends TrackedAsyncTask.TrackSupport {

    Context getContext();

    FreeRecyclerViewAdapter getRecyclerViewAdapter();

    StatefulLayout getStatefulLayout();

    SwipeRefreshLayout getSwipeRefreshLayout();

    LoadingDialog buildLoadingDialog();

    LoadingDialog buildLoadingDialog(boolean cancelOnTouchOutside);

    LoadingDialog buildLoadingDialog(int msgId);

    LoadingDialog buildLoadingDialog(String msg);

    LoadingDialog buildLoadingDialog(boolean cancelOnTouchOutside, int msgId);

    LoadingDialog buildLoadingDialog(boolean cancelOnTouchOutside, String msg);

}
