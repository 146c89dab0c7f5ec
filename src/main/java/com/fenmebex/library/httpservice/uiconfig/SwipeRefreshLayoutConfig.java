/*
 * Stops the pull-to-refresh spinner of the page's SwipeRefreshLayout when a request ends by
 * success, error or cancel. It never starts the spinner. onPreExecute only stores the task, and
 * the three end callbacks read the layout through that stored task rather than their own
 * parameter, so onPreExecute must be called before any of them.
 */
package com.fenmebex.library.httpservice.uiconfig;

import android.support.v4.widget.SwipeRefreshLayout;

import com.fenmebex.library.httpservice.threadtask.ErrorContent;
import com.fenmebex.library.httpservice.threadtask.HttpTask;

/**
 *
 * 功能：封闭页面请求过程中不同状态对SwipeRefreshLayout的设置
 * 将此类的实例set进HttpTask中后可自动实现下拉刷新状态圈的处理
 * （需要在界面中set一个SwipeRefreshLayout）
 */
public class SwipeRefreshLayoutConfig implements UIConfig {

    private SwipeRefreshLayoutConfig() {}

    /**
     * Set in onPreExecute and read by the success, error and cancel callbacks.
     */
    private HttpTask mHttpTask;

    @Override
    public void onPreExecute(HttpTask httpTask, Object reqBody) {
        mHttpTask = httpTask;
    }

    @Override
    public void onSuccess(HttpTask httpTask) {
        // The layout is fetched on each call; when the callback returns null the spinner is left
        // alone.
        SwipeRefreshLayout swipeRefreshLayout = mHttpTask.getHttpTaskCallback().getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            mHttpTask.getHttpTaskCallback().getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    @Override
    public void onError(HttpTask httpTask, ErrorContent errorContent) {
        SwipeRefreshLayout swipeRefreshLayout = mHttpTask.getHttpTaskCallback().getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            mHttpTask.getHttpTaskCallback().getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    @Override
    public void onCancel(HttpTask httpTask) {
        SwipeRefreshLayout swipeRefreshLayout = mHttpTask.getHttpTaskCallback().getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            mHttpTask.getHttpTaskCallback().getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    /**
     * There are no options to set; all state is set in onPreExecute.
     */
    public static SwipeRefreshLayoutConfig build() {
        return new SwipeRefreshLayoutConfig();
    }
}
