/*
 * A RecyclerView that adds an empty view and paging on top of FreeRecyclerViewAdapter. An adapter
 * data observer swaps visibility between this view and the empty view. A scroll listener asks the
 * OnLoadMoreListener for the next page when the scroll state changes at the end of the list, and
 * the adapter's load-more click does the same. Both paths record LOADING_MORE in the adapter,
 * which blocks automatic requests until the adapter's state is set back to NONE.
 */
package com.fenmebex.library.ui.freerecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.fenmebex.yichang.R;

/**
 * @Description: 封装了加载更多、空页面等功能
 */
public class FreeRecyclerView extends RecyclerView {

    /**
     * These are color resource ids, not color values, and must be resolved through Resources
     * before drawing.
     */
    public static final int[] DEFAULT_SCHEMA_COLORS = new int[]{
            R.color.schema_color1, R.color.schema_color2,
            R.color.schema_color3, R.color.schema_color4};
    private static final String TAG = FreeRecyclerView.class.getSimpleName();
    private View mEmptyView;

    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Only onChanged is overridden, so notifyDataSetChanged refreshes the empty view but
     * item-range notifications do not.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }
    };

    private final OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (getAdapter() != null && getAdapter() instanceof FreeRecyclerViewAdapter) {
                FreeRecyclerViewAdapter freeRecyclerViewAdapter = (FreeRecyclerViewAdapter) getAdapter();
                // There is no paging on an empty list, and none while a page is already loading.
                if (freeRecyclerViewAdapter.getDataCount() == 0) {
                    return;
                }
                ScrollState scrollState = getScrollStateOfRecyclerView();
                if (scrollState == ScrollState.LOADING_MORE) {
                    return;
                }
                // Assumes a LinearLayoutManager; any other layout manager makes this cast throw.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastCompletelyVisibleItemPos = layoutManager.findLastCompletelyVisibleItemPosition();
                // The first-item check stops a list that fits entirely on screen from triggering:
                // with 5 items all visible, the first visible position is 0, so nothing loads.
                boolean isAtLast = lastCompletelyVisibleItemPos >= getAdapter().getItemCount() - 1
                        && layoutManager.findFirstCompletelyVisibleItemPosition() != 0;
                // Any state other than NONE, not just LOADING_MORE, stops automatic loading here;
                // the click path below has no such check.
                boolean notInErrorState = scrollState == ScrollState.NONE;
                if (notInErrorState && isAtLast && mOnLoadMoreListener != null) {
                    // 正在加载更多
                    mOnLoadMoreListener.onLoadMore();
                    freeRecyclerViewAdapter.setScrollState(ScrollState.LOADING_MORE);
                    freeRecyclerViewAdapter.onLoadingMore();
                }
            }
        }
    };

    public FreeRecyclerView(Context context) {
        super(context);
        addOnScrollListener(mScrollListener);
    }

    public FreeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(mScrollListener);
    }

    public FreeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(mScrollListener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detach from the old adapter first so its later changes no longer toggle this view's
        // visibility.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(mDataObserver);
        }

        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }

        super.setAdapter(adapter);
        // Syncs the empty view right away, because installing an adapter does not call onChanged.
        updateEmptyView();
        if (adapter instanceof FreeRecyclerViewAdapter) {
            final FreeRecyclerViewAdapter freeAdapter = (FreeRecyclerViewAdapter) getAdapter();
            freeAdapter.setOnLoadMoreClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap with no listener set throws a RuntimeException.
                    if (mOnLoadMoreListener == null) {
                        throw new RuntimeException("No OnLoadMoreListener was found in FreeRecyclerView when do page job.");
                    }

                    mOnLoadMoreListener.onLoadMore();
                    freeAdapter.setScrollState(ScrollState.LOADING_MORE);
                    freeAdapter.onLoadingMore();
                }
            });
        } else {
            // Other adapters are still installed, but click paging is not wired for them and
            // scroll paging skips them.
            Log.e(TAG, "The adapter must be child class of FreeRecyclerViewAdapter.");
        }
    }

    private void updateEmptyView() {
        if (mEmptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            mEmptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    public void setEmptyView(View emptyView) {
        // Only stores the view; its visibility is updated at the next setAdapter or onChanged.
        mEmptyView = emptyView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return mOnLoadMoreListener;
    }

    private ScrollState getScrollStateOfRecyclerView() {
        ScrollState scrollState = ScrollState.NONE;
        if (getAdapter() instanceof FreeRecyclerViewAdapter) {
            FreeRecyclerViewAdapter freeRecyclerViewAdapter = (FreeRecyclerViewAdapter) getAdapter();
            // Reads the adapter's field directly; NONE is returned for any other adapter or when
            // there is none.
            scrollState = freeRecyclerViewAdapter.mScrollState;
        }
        return scrollState;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
