/*
 * Keeps a paged list's page index in step with a request. Before the request it tells the adapter
 * the load direction and copies the adapter's current page index into a PageReqBody. On failure it
 * rolls the paging back. The adapter is fetched from the task's callback in onPreExecute and kept
 * for onError, so onPreExecute has to run first; success and cancel leave the adapter unchanged.
 */
package com.fenmebex.library.httpservice.uiconfig;

import com.fenmebex.library.httpservice.request.PageReqBody;
import com.fenmebex.library.httpservice.threadtask.ErrorContent;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerViewAdapter;
import com.fenmebex.library.ui.freerecyclerview.ScrollState;

/**
 *
 * 功能：封闭分页接口的设置
 * 将此类实例set进HttpTask后，必须要给定一个FreeRecyclerViewAdapter，否则报错。
 *
 */
public class PagingConfig implements UIConfig {

    /**
     * 是否是上拉加载更多，否则为刷新（下拉刷新）
     */
    private boolean mIsPullUpToLoadMore;

    /**
     * Set in onPreExecute from the task's callback and read again in onError.
     */
    private FreeRecyclerViewAdapter mAdapter;

    private PagingConfig() {}

    /**
     * @param isPullUpToLoadMore 是否是上拉加载更多，否则为刷新（下拉刷新）
     */
    public static PagingConfig build(boolean isPullUpToLoadMore) {
        PagingConfig pagingConfig = new PagingConfig();
        pagingConfig.mIsPullUpToLoadMore = isPullUpToLoadMore;
        return pagingConfig;
    }

    @Override
    public void onPreExecute(HttpTask httpTask, Object reqBody) {
        mAdapter = httpTask.getHttpTaskCallback().getRecyclerViewAdapter();
        mAdapter.setPullDirection(mIsPullUpToLoadMore);
        // Only PageReqBody request bodies receive the page index; other body types go through
        // untouched.
        if (reqBody instanceof PageReqBody) {
            if (mAdapter != null) {
                ((PageReqBody) reqBody).pageIndex = mAdapter.getPageIndex();
            }
        }
    }

    @Override
    public void onSuccess(HttpTask httpTask) {
    }

    @Override
    public void onError(HttpTask httpTask, ErrorContent errorContent) {
        //异常/错误时，重置分页
        int pageIndex = mAdapter.getPageIndex();
        // A failed load-more steps back one page, never below 1: index 3 becomes 2, while index 1
        // stays 1.
        if (mIsPullUpToLoadMore) {
            if (pageIndex > 1) {
                --pageIndex;
                mAdapter.setPageIndex(pageIndex);
            }
            mAdapter.setScrollState(ScrollState.NO_MORE);
        } else {
            // A failed refresh resets to page 1, empties the adapter and clears its scroll state.
            mAdapter.setPageIndex(1);
            mAdapter.clear();
            mAdapter.setScrollState(ScrollState.NONE);
        }
    }

    @Override
    public void onCancel(HttpTask httpTask) {

    }

}
