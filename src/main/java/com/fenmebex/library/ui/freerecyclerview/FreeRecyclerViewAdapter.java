/*
 * Paging RecyclerView adapter that keeps one list of ViewTypeData rows, normally ending in a
 * footer row, and drives a load-more footer from a ScrollState. A caller sets the direction with
 * setPullDirection, fetches a page, then passes it to checkPaging. checkPaging refreshes or
 * appends the rows, keeps the footer at the end and reports NORMAL or NO_RESULT to the state
 * listener. When the footer is bound, recyclerCannotScroll checks whether the whole list fits on
 * screen; if so, the footer either starts a load through the FreeRecyclerView's load-more listener
 * or shows the no-more state. Subclasses create and bind only non-footer rows.
 */
package com.fenmebex.library.ui.freerecyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.library.ui.statefullayout.StatefulState;
import com.fenmebex.library.ui.utils.Utils;
import com.fenmebex.yichang.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class FreeRecyclerViewAdapter extends ObservableAdapter<RecyclerView.ViewHolder> {

    /**
     * Page size used until setPageSize is called; haveMoreData compares each page's size against
     * it.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * Footer state, written by setScrollState and by the auto-load in bindFootViewHolder, and read
     * on every footer bind.
     */
    ScrollState mScrollState = ScrollState.NONE;
    private OnStateChangedListener mListener;
    //是否不满一屏幕时依然自动加载更多
    private boolean mLoadMoreEvenNotOverflow = false;
    //当前页码
    private int mPageIndex = 1;
    //每页多少个
    private int mPageSize = DEFAULT_PAGE_SIZE;
    //上拉加载还是下拉刷新
    private boolean mIsPullUpToLoadMore;
    /**
     * The footer receives this only when there is no network, so a tap on its layout can retry;
     * with a network the footer clears it again.
     */
    private View.OnClickListener mOnLoadMoreClickListener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer rows carry TYPE_FOOTER (100), so a subclass row that uses type 100 would get a
        // footer holder instead of its own.
        if (viewType == ViewTypeData.TYPE_FOOTER) {
            return createFootViewHolder(parent);
        } else {
            return onCreateFreeViewHolder(parent, viewType);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than view type, matching the holders made in
        // onCreateViewHolder.
        if (holder instanceof FooterViewHolder) {
            bindFootViewHolder(holder);
        } else {
            onBindFreeViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the row itself, so the footer sits wherever the TYPE_FOOTER row is
        // in mData.
        return mData.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    /**
     * Returns the live backing list, footer row included.
     */
    public List<? extends ViewTypeData> getAll() {
        return mData;
    }

    protected abstract RecyclerView.ViewHolder onCreateFreeViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindFreeViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * 加载更多时的回调，默认空实现。
     */
    protected void onLoadingMore() {
    }

    private RecyclerView.ViewHolder createFootViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, because RecyclerView attaches holder views itself.
        return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_foot, parent, false));
    }

    /**
     * 绑定底部加载更多
     */
    private void bindFootViewHolder(RecyclerView.ViewHolder holder) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footViewHolder = (FooterViewHolder) holder;
            // Starts from the stored state; only the not-scrollable case below overrides it, and
            // only for this bind.
            ScrollState state = mScrollState;
            // 加载更多的情况
            boolean isCannotScroll = recyclerCannotScroll();
            // When everything fits on screen, no scroll can trigger loading, so the footer decides
            // here: loading when mLoadMoreEvenNotOverflow is set, otherwise no-more.
            if (isCannotScroll) {
                if (mLoadMoreEvenNotOverflow) {
                    state = ScrollState.LOADING_MORE;
                    // Like a scroll, only a list in the NONE state loads, and it records
                    // LOADING_MORE, so later binds wait for that page instead of asking again.
                    if (mScrollState == ScrollState.NONE && mRecyclerView instanceof FreeRecyclerView
                            && ((FreeRecyclerView) mRecyclerView).getOnLoadMoreListener() != null) {
                        mScrollState = ScrollState.LOADING_MORE;
                        ((FreeRecyclerView) mRecyclerView).getOnLoadMoreListener().onLoadMore();
                    }
                } else {
                    state = ScrollState.NO_MORE;
                }
            }

            // getDataCount gives the number of TYPE_ITEM rows, which the footer shows in the
            // no-more text or uses to hide itself when it is zero.
            footViewHolder.changeViewState(state, getDataCount(), mOnLoadMoreClickListener);
        }
    }

    /**
     * 底部加载更多
     */
    public void setScrollState(ScrollState scrollState) {
        // NONE only records the state and sends no notification, so a footer already on screen
        // keeps its look until its next bind.
        mScrollState = scrollState;
        if (mScrollState == ScrollState.LOADING_MORE || mScrollState == ScrollState.NO_MORE) {
            // Example: 20 items plus a footer give 21 rows, and index 20 is TYPE_FOOTER, so set()
            // replaces it and notifyItemChanged(20) rebinds it.
            int type = mData.isEmpty() ? ViewTypeData.TYPE_ITEM : getItemViewType(mData.size() - 1);
            // A trailing footer is replaced in place, so set()
            // rebinds it with the new state; otherwise a footer is appended. An empty list counts
            // as TYPE_ITEM, so it gets a footer appended.
            if (type == ViewTypeData.TYPE_FOOTER) {
                set(mData.size() - 1, new ViewTypeData(ViewTypeData.TYPE_FOOTER));
            } else {
                add(new ViewTypeData(ViewTypeData.TYPE_FOOTER));
            }
        }
    }

    /**
     * 检查列表是否不可滚动（首项和底部之上的最后一项都完整可见）
     */
    private boolean recyclerCannotScroll() {
        boolean result = false;
        // The cast needs a LinearLayoutManager or a subclass of it; any other manager throws
        // ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Position count-2 is the last row above the trailing footer. Example: 4 items and a
            // footer give a count of 5, so bottom means position 3 is fully visible.
            boolean isBottom =
                    getItemCount() - 2 == layoutManager.findLastCompletelyVisibleItemPosition();
            boolean isTop =
                    layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
            result = isBottom && isTop;
        }
        return result;
    }

    public void setRecyclerView(FreeRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Installs the same fall-down layout animation as onAttachedToRecyclerView; that hook only
        // stores a view when none is set, so calling this first keeps this view.
        mRecyclerView.setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(recyclerView.getContext(), R.anim.item_fall_down), 0.2f));
    }

    void setOnLoadMoreClickListener(View.OnClickListener clickListener) {
        mOnLoadMoreClickListener = clickListener;
    }

    /**
     * Chooses what the footer does when the list does not fill the screen: true starts a load,
     * false shows no-more.
     */
    public void setLoadMoreEvenNotOverflow(boolean enable) {
        mLoadMoreEvenNotOverflow = enable;
    }

    /**
     * 根据本次加载的数据更新列表和状态
     */
    public void checkPaging(Collection<? extends ViewTypeData> dataList) {
        // 空数据
        if (dataList == null || dataList.size() == 0) {
            // An empty page during load-more means the end was reached, so the footer turns to
            // no-more; during a refresh the list is emptied and NO_RESULT is reported.
            if (mIsPullUpToLoadMore) {
                // 说明到底了
                setScrollState(ScrollState.NO_MORE);
            } else {
                clear();
                if (mListener != null) {
                    mListener.onChanged(StatefulState.NO_RESULT);
                }
            }
        } else { // 接着往下判断
            if (mIsPullUpToLoadMore) {
                // 向上拉加载新数据的情况
                if (this.isEmpty()) {
                    // The first page arriving in load-more mode gets a fresh footer appended after
                    // it.
                    List<ViewTypeData> newDataList = new ArrayList<>(dataList);
                    newDataList.add(new ViewTypeData(ViewTypeData.TYPE_FOOTER));
                    addAll(newDataList);
                } else {
                    // The tail is checked so that new items go above an existing footer. Example:
                    // 20 items plus a footer, then 20 more are inserted at index 20, and the
                    // footer moves to 40.
                    ViewTypeData lastData = get(getItemCount() - 1);
                    int type = lastData.getViewType();
                    if (type == ViewTypeData.TYPE_FOOTER) {
                        this.addAll(getItemCount() - 1, dataList);
                    } else {
                        List<ViewTypeData> newDataList = new ArrayList<>(dataList);
                        newDataList.add(new ViewTypeData(ViewTypeData.TYPE_FOOTER));
                        addAll(newDataList);
                    }
                }
                if (!haveMoreData(dataList.size()) && dataList.size() == 0) {
                    // 加载失败
                    onLoadFailed();
                }
            } else {
                // 向下拉刷新,需要默认添加底部
                List<ViewTypeData> newDataList = new ArrayList<>(dataList);
                // A refresh replaces every row, so the footer is appended to the new page; setAll
                // also replays the layout animation.
                newDataList.add(new ViewTypeData(ViewTypeData.TYPE_FOOTER));
                setAll(newDataList);
            }
            // Every non-empty page resets the state to NONE, which hides the footer at its next
            // bind, and reports NORMAL.
            setScrollState(ScrollState.NONE);
            if (mListener != null) {
                mListener.onChanged(StatefulState.NORMAL);
            }
        }
    }

    /**
     * 加载失败
     */
    private void onLoadFailed() {
        // In load-more mode the page counter steps back, undoing the increment from
        // setPullDirection(true) so the same page is requested again; it never drops below 1.
        if (mIsPullUpToLoadMore) {
            if (mListener != null) {
                mListener.onChanged(StatefulState.NORMAL);
            }
            if (mPageIndex > 1) {
                mPageIndex--;
            }
        } else {
            if (mListener != null) {
                mListener.onChanged(StatefulState.NO_RESULT);
            }
        }
    }

    /**
     * 还有更多数据
     *
     * @param dataSize 本次加载的数据量
     */
    private boolean haveMoreData(int dataSize) {
        // True for 1 to mPageSize rows. Example with page size 20: 20 gives true, while 0 and 21
        // give false.
        return dataSize > 0 && dataSize <= mPageSize;
    }

    /**
     * 设置加载方向，上拉加载时页码加一，下拉刷新时重置为第一页
     *
     * @param isPull true 上拉加载更多
     */
    public void setPullDirection(boolean isPull) {
        mIsPullUpToLoadMore = isPull;
        if (isPull) {
            // Each load-more call advances the page, so call it once per request. Example: page 1
            // becomes 2, and onLoadFailed can step it back to 1.
            mPageIndex++;
        } else {
            mPageIndex = 1;
        }
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int index) {
        mPageIndex = index;
    }

    public void setPageSize(int pageSize) {
        if (pageSize <= 0) {
            // Keeps mPageSize at 1 or more.
            throw new IllegalArgumentException("page size must large than 0");
        }
        mPageSize = pageSize;
    }

    public boolean isPullUpToLoadMore() {
        return mIsPullUpToLoadMore;
    }

    public boolean isPullDownToRefresh() {
        return !mIsPullUpToLoadMore;
    }

    /**
     * 获取普通数据项的数量
     */
    public int getDataCount() {
        // Counts only TYPE_ITEM (0) rows, so the footer and any subclass row of another type are
        // left out.
        int count = 0;
        for (ViewTypeData item : mData) {
            if (item.getViewType() == ViewTypeData.TYPE_ITEM) {
                count++;
            }
        }
        return count;
    }

    public interface OnStateChangedListener {
        void onChanged(StatefulState loadState);
    }

    /**
     * Holds the footer's layout, progress icon and text; changeViewState reapplies visibility,
     * text and click handling on every bind.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        final LinearLayout mLayout;
        final ImageView mProgressBar;
        final TextView mStateText;

        private RotateAnimation mRotateAnimation;

        FooterViewHolder(View itemView) {
            super(itemView);
            mLayout = (LinearLayout) itemView.findViewById(R.id.ll_load_more);
            mProgressBar = (ImageView) itemView.findViewById(R.id.loadProgress);
            mStateText = (TextView) itemView.findViewById(R.id.loadState);
            initRotateAnimation();
        }

        void changeViewState(ScrollState state, int loadedCount, View.OnClickListener listener) {
            // Visibility is reset first because a recycled footer may have been hidden by an
            // earlier NONE bind or an empty NO_MORE bind.
            itemView.setVisibility(View.VISIBLE);
            // The network is checked before the state: offline, the footer shows the no-network
            // text and takes the retry listener whatever the state.
            if (Utils.isNetworkConnected(itemView.getContext())) {
                if (state == ScrollState.NONE) {
                    itemView.setVisibility(View.GONE);
                    mProgressBar.clearAnimation();
                } else if (state == ScrollState.LOADING_MORE) {
                    mStateText.setText(R.string.loading);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.startAnimation(mRotateAnimation);
                } else if (state == ScrollState.NO_MORE) {
                    // With no TYPE_ITEM rows the no-more line is hidden rather than reporting zero
                    // items.
                    if (loadedCount == 0) {
                        itemView.setVisibility(View.GONE);
                    } else {
                        itemView.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mStateText.setText(itemView.getContext().getString(R.string.no_more_data, loadedCount));
                        mProgressBar.clearAnimation();
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
                // Online, the layout is not clickable, which drops any retry listener left from an
                // offline bind.
                mLayout.setOnClickListener(null);
            } else {
                mStateText.setText(R.string.no_network);
                mProgressBar.setVisibility(View.GONE);
                mProgressBar.clearAnimation();
                mLayout.setOnClickListener(listener);
            }
        }

        private void initRotateAnimation() {
            // One full turn about the icon's centre every 1500 ms, repeating until clearAnimation;
            // it is created once per holder and reused on each bind.
            mRotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setDuration(1500);
            mRotateAnimation.setFillAfter(true);
            mRotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }
}
