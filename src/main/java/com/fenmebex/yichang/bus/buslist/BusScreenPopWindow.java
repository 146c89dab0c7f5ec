/*
 * Builds a dimmed filter popup anchored at the bottom, where the left list shows bus schedule
 * categories and the right list shows the items of the selected category, with one chosen row per
 * list. Row state lives in PopStatusItem objects cached per category index in
 * childPositionHistory. The adapters hold those same objects, so a click in either list also
 * changes the cache. Each row keeps a pending flag (isChosenNow) and a committed flag
 * (isChosenBefore): OK copies pending to committed, and every dismissal copies committed back to
 * pending. init must have run with a non-empty list before the buttons, resetData or the result
 * getters are used.
 */
package com.fenmebex.yichang.bus.buslist;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fenmebex.library.ui.freerecyclerview.DividerItemDecoration;
import com.fenmebex.library.ui.popupwindow.DimPopupWindow;
import com.fenmebex.library.utils.AppUtils;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.databinding.ItemSearchResultPopRightBinding;
import com.fenmebex.yichang.databinding.ViewSearchResultPopBinding;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusSchedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 公交筛选弹窗，左侧为分类，右侧为分类下的选项
 */

public class BusScreenPopWindow extends DimPopupWindow implements View.OnClickListener {

    /**
     * One row of either list; categoryName holds a category name on the left and an item name on
     * the right.
     */
    class PopStatusItem {
        boolean isChosenBefore = false;
        boolean isChosenNow = false;
        String categoryName;
    }

    /**
     * Selects the row styling and click handling in SearchResultPopAdapter: a LEFT row switches
     * the right list, and a RIGHT row becomes the ticked item.
     */
    public enum Type {
        LEFT, RIGHT
    }

    private SearchResultPopAdapter mAdapterLeft;
    private SearchResultPopAdapter mAdapterRight;
    private Context mContext;
    private List<GetBusSchedule.Category> mCategoryList;

    /**
     * Key is a left-list category index and the value is the row states for that category's items.
     * Entries are built lazily by getCategoryItemList and replaced by snapshot lists that hold the
     * same PopStatusItem objects, so flags set through an adapter show up here.
     */
    private Map<Integer, List<PopStatusItem>> childPositionHistory = new HashMap<>();

    /**
     * True once init has built the window from non-empty categories.
     */
    boolean isInit = false;

    public BusScreenPopWindow(Context context) {
        super(context);
        mContext = context;
    }

    public interface BusPopWindowListener {
        void confirm();

        void dismiss();

        void sortPrice(boolean isUp);

        void sortTime(boolean isUp);
    }

    private BusPopWindowListener busPopWindowListener;

    public void setBusPopWindowListener(BusPopWindowListener busPopWindowListener) {
        this.busPopWindowListener = busPopWindowListener;
    }

    /**
     * Returns early for a null or empty list, leaving the popup without content and isInit
     * unchanged. Otherwise the window is the screen height minus the search_result_bottom_layout
     * dimension, and the filter area is half the screen minus it. For example, a 1920 px screen
     * with a 150 px dimension gives a 1770 px window and an 810 px list area.
     */
    public BusScreenPopWindow init(List<GetBusSchedule.Category> categories) {
        setGravity(Gravity.BOTTOM);
        mCategoryList = categories;
        // Cached rows from an earlier init are dropped so that a new category list never reuses
        // the old indices' states.
        childPositionHistory.clear();
        if (categories == null || categories.size() == 0) {
            return this;
        }
        int height = AppUtils.getDisplayMetrics(mContext).heightPixels
                - (int) mContext.getResources().getDimension(R.dimen.search_result_bottom_layout);
        setHeight(height);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View root = LayoutInflater.from(mContext).inflate(R.layout.view_search_result_pop, null);
        ViewSearchResultPopBinding rootBinding = DataBindingUtil.bind(root);
        rootBinding.cancelBtn.setOnClickListener(this);
        rootBinding.resetBtn.setOnClickListener(this);
        rootBinding.okBtn.setOnClickListener(this);
        mAdapterLeft = new SearchResultPopAdapter(Type.LEFT);
        mAdapterRight = new SearchResultPopAdapter(Type.RIGHT);
        rootBinding.leftRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        rootBinding.leftRecyclerView.addItemDecoration(new DividerItemDecoration());
        rootBinding.leftRecyclerView.setAdapter(mAdapterLeft);

        rootBinding.rightRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        rootBinding.rightRecyclerView.addItemDecoration(new DividerItemDecoration());
        rootBinding.rightRecyclerView.setAdapter(mAdapterRight);
        mAdapterLeft.setStatusItems(getCategoryList(categories));
        mAdapterRight.setStatusItems(getCategoryItemList(0, categories.get(0).categoryItems));
        int bottomHeight = (int) mContext.getResources().getDimension(R.dimen.search_result_bottom_layout);
        int realHeight = AppUtils.getDisplayMetrics(mContext).heightPixels / 2 - bottomHeight;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, realHeight);
        rootBinding.llFilterList.setLayoutParams(params);

        setContentView(root);
        // Runs on every dismissal, including after cancel and OK. Pending choices revert to the
        // committed ones, and if the shown right list is then left with nothing chosen, its first
        // row is chosen again.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                recoverList();
                if (!mAdapterRight.isCurrentChosen()) {
                    mAdapterRight.onItemClick(0);
                }
                if (busPopWindowListener != null) {
                    busPopWindowListener.dismiss();
                }
            }
        });
        resetData();
        isInit = true;
        return this;
    }

    /**
     * Switches the right list to category selectPosition. The rows shown for the previously
     * selected category are first stored under that category's index; this is skipped while the
     * left position is -1. The new rows then come from the cache, and row 0 is chosen if none is.
     * For example, ticking item 2 in category 0 and then opening category 1 keeps item 2 ticked
     * when category 0 is opened again.
     */
    private void setRightPopStatus(int selectPosition, List<GetBusSchedule.CategoryItem> categoryItems) {
        if (mAdapterLeft.getCurrentPosition() != -1) {
            List<PopStatusItem> shownRows = new ArrayList<>();
            shownRows.addAll(mAdapterRight.getItems());
            childPositionHistory.put(mAdapterLeft.getCurrentPosition(), shownRows);
        }
        mAdapterLeft.onItemClick(selectPosition);
        mAdapterLeft.notifyDataSetChanged();
        // The right adapter's selected index belongs to the old category, so it is cleared before
        // the new rows arrive.
        mAdapterRight.resetPosition();
        mAdapterRight.setStatusItems(getCategoryItemList(selectPosition, categoryItems));
        if (!mAdapterRight.isCurrentChosen()) {
            mAdapterRight.onItemClick(0);
        }
    }

    /**
     * Builds fresh, uncached rows; a null list gives null.
     */
    private List<PopStatusItem> getCategoryList(List<GetBusSchedule.Category> categories) {
        List<PopStatusItem> list = null;
        if (categories == null) {
            return list;
        }
        list = new ArrayList<>(categories.size());
        for (GetBusSchedule.Category category : categories) {
            PopStatusItem popStatusItem = new PopStatusItem();
            popStatusItem.categoryName = category.categoryName;
            list.add(popStatusItem);
        }
        return list;
    }

    // 优先取缓存的状态列表，没有则按分类选项生成并缓存
    private List<PopStatusItem> getCategoryItemList(int position, List<GetBusSchedule.CategoryItem> categoryItems) {
        List<PopStatusItem> list = null;
        if (categoryItems == null) {
            return list;
        }
        // A cached list takes precedence, so a category keeps its flags between visits; the key is
        // the category index, not its id.
        list = childPositionHistory.get(position);
        if (list == null) {
            list = new ArrayList<>(categoryItems.size());
            for (GetBusSchedule.CategoryItem category : categoryItems) {
                PopStatusItem popStatusItem = new PopStatusItem();
                popStatusItem.categoryName = category.itemName;
                list.add(popStatusItem);
            }
            childPositionHistory.put(position, list);
        }
        return list;
    }

    /**
     * 供外部调用的接口，告诉外部选中结果
     */
    List<GetBusSchedule.Category> getScreenResult() {
        // Builds new Category copies that carry only the chosen items, matching cached row j to
        // categoryItems j by index. Categories with no cache entry or no chosen row are left out.
        // For example, category A with items [all, x, y] and y chosen, plus an untouched category
        // B, gives one Category A holding only y.
        List<GetBusSchedule.Category> result = new ArrayList<>();
        for (int i = 0; i < mCategoryList.size(); i++) {
            GetBusSchedule.Category category = new GetBusSchedule.Category();
            category.categoryId = mCategoryList.get(i).categoryId;
            category.categoryName = mCategoryList.get(i).categoryName;
            List<GetBusSchedule.CategoryItem> chosenItems = new ArrayList<>();
            List<PopStatusItem> rows = childPositionHistory.get(i);
            boolean isAdded = false;
            for (int j = 0; j < mCategoryList.get(i).categoryItems.size(); j++) {
                if (rows != null && rows.get(j).isChosenNow) {
                    isAdded = true;
                    chosenItems.add(mCategoryList.get(i).categoryItems.get(j));
                }
            }
            if (isAdded) {  // 没有选中项的分类不加入结果
                category.categoryItems = chosenItems;
                result.add(category);
            }
        }
        return result;
    }

    /**
     * 供外部调用的接口，判断是否应该出现选中下标
     */
    boolean getScreenResultStatus() {
        // Picking only the first row of every category counts as no filter. For rows [all, x, y],
        // choosing only "all" returns false, while choosing y returns true.
        boolean isChosen = false;
        for (int i = 0; i < mCategoryList.size(); i++) {
            List<PopStatusItem> rows = childPositionHistory.get(i);
            for (int j = 0; j < mCategoryList.get(i).categoryItems.size(); j++) {
                if (j != 0) {// 跳过“全选”这一项
                    if (rows != null && rows.get(j).isChosenNow) {
                        isChosen = true;
                        break;
                    }
                }
            }
            if (isChosen) {
                break;
            }
        }
        return isChosen;
    }

    // 撤销对数据的修改，恢复到修改前
    private void recoverList() {
        // Only cached categories are reverted; because the adapters share these objects, the shown
        // rows revert too once they are redrawn.
        Set<Map.Entry<Integer, List<PopStatusItem>>> entrySet = childPositionHistory.entrySet();
        for (Map.Entry<Integer, List<PopStatusItem>> entry : entrySet) {
            List<PopStatusItem> list = entry.getValue();
            for (PopStatusItem item : list) {
                item.isChosenNow = item.isChosenBefore;
            }
        }
    }

    // 确定对当前数据的修改
    private void confirmList() {
        // The shown right rows are saved under the selected category first, so that category has a
        // cache entry before the commit loop.
        if (mAdapterLeft.getCurrentPosition() != -1) {
            List<PopStatusItem> shownRows = new ArrayList<>();
            shownRows.addAll(mAdapterRight.getItems());
            childPositionHistory.put(mAdapterLeft.getCurrentPosition(), shownRows);
        }
        Set<Map.Entry<Integer, List<PopStatusItem>>> entrySet = childPositionHistory.entrySet();
        for (Map.Entry<Integer, List<PopStatusItem>> entry : entrySet) {
            List<PopStatusItem> list = entry.getValue();
            for (PopStatusItem item : list) {
                item.isChosenBefore = item.isChosenNow;
            }
        }
    }

    // 重置当前数据
    private void resetList() {
        // Only pending flags are cleared and committed ones stay, so cancel after reset brings
        // back the last OK'd choices.
        if (mAdapterLeft.getCurrentPosition() != -1) {
            List<PopStatusItem> shownRows = new ArrayList<>();
            shownRows.addAll(mAdapterRight.getItems());
            childPositionHistory.put(mAdapterLeft.getCurrentPosition(), shownRows);
        }
        Set<Map.Entry<Integer, List<PopStatusItem>>> entrySet = childPositionHistory.entrySet();
        for (Map.Entry<Integer, List<PopStatusItem>> entry : entrySet) {
            List<PopStatusItem> list = entry.getValue();
            for (PopStatusItem item : list) {
                item.isChosenNow = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel reverts pending choices and returns to category 0 before closing. OK must commit,
        // through the adapters and confirmList, before dismiss, because the dismiss listener
        // reverts anything that is not committed. The confirm callback runs last.
        switch (v.getId()) {
            case R.id.cancelBtn:
                recoverList();  // 撤销，恢复到上一次界面的状态
                setRightPopStatus(0, mCategoryList.get(0).categoryItems);
                dismiss();
                break;
            case R.id.resetBtn:
                resetData();
                break;
            case R.id.okBtn:
                mAdapterLeft.sure();
                mAdapterRight.sure();
                confirmList();
                dismiss();
                if (busPopWindowListener != null) {
                    busPopWindowListener.confirm();
                }
                break;
        }
    }

    /**
     * Clears pending flags in both adapters and in the cache, then selects category 0, whose first
     * row gets ticked because nothing is chosen; nothing is committed until OK.
     */
    private void resetData() {
        mAdapterLeft.resetList();
        mAdapterRight.resetList();
        resetList();
        setRightPopStatus(0, mCategoryList.get(0).categoryItems);
    }

    /**
     * items is the list passed in, not a copy, so flag changes made here reach
     * childPositionHistory.
     */
    public class SearchResultPopAdapter extends RecyclerView.Adapter<SearchResultViewHolder> {
        private int mSelectedPosition = -1; // 当前选中的Position
        private Type mTypeAdapter;
        private List<PopStatusItem> items = new ArrayList<>();

        SearchResultPopAdapter(Type type) {
            mTypeAdapter = type;
        }

        void setStatusItems(List<PopStatusItem> list) {
            items = list;
            notifyDataSetChanged();
        }

        /**
         * 重置Position
         */
        void resetPosition() {
            mSelectedPosition = -1;
        }

        boolean isCurrentChosen() {
            for (PopStatusItem item : items) {
                if (item.isChosenNow) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Single choice: the unqualified resetList resolves to this adapter's own method, clearing
         * only its rows before marking position. Callers refresh the view themselves.
         */
        void onItemClick(int position) {
            resetList();
            items.get(position).isChosenNow = true;
            mSelectedPosition = position;
        }

        int getCurrentPosition() {
            return mSelectedPosition;
        }

        void resetList() {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).isChosenNow = false;
            }
        }

        /**
         * Commits only the rows this adapter shows; confirmList covers the other cached
         * categories.
         */
        void sure() {
            for (int i = 0; i < items.size(); i++) {
                PopStatusItem item = items.get(i);
                item.isChosenBefore = item.isChosenNow;
            }
        }

        List<PopStatusItem> getItems() {
            return items;
        }

        @Override
        public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SearchResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_pop_right, parent, false));
        }

        @Override
        public void onBindViewHolder(final SearchResultViewHolder holder, final int position) {
            PopStatusItem searchItem = items.get(holder.getAdapterPosition());
            holder.binding.contentText.setText(searchItem.categoryName);
            // The chosen category gets a white background and theme-coloured text and loses its
            // right divider, while other rows keep the default background and their underline.
            if (mTypeAdapter == Type.LEFT) {
                holder.binding.tickIcon.setVisibility(View.GONE);
                if (searchItem.isChosenNow) {
                    holder.binding.rightDivider.setVisibility(View.GONE);
                    holder.binding.contentText.setTextColor(mContext.getResources().getColor(R.color.theme));
                    holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    holder.binding.rightUnderlineView.setBackgroundColor(mContext.getResources().getColor(R.color.line));
                    holder.binding.underlineLayout.setVisibility(View.GONE);
                } else {
                    holder.binding.rightDivider.setVisibility(View.VISIBLE);
                    holder.binding.contentText.setTextColor(mContext.getResources().getColor(R.color.secondary));
                    holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_default));

                    holder.binding.rightUnderlineView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_default));
                    holder.binding.underlineLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // On the right, a tick and theme-coloured text mark the chosen item.
                holder.binding.underlineLayout.setVisibility(View.VISIBLE);
                holder.binding.leftUnderlineView.setVisibility(View.VISIBLE);
                if (searchItem.isChosenNow) {
                    holder.binding.contentText.setTextColor(mContext.getResources().getColor(R.color.theme));
                    holder.binding.tickIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.binding.contentText.setTextColor(mContext.getResources().getColor(R.color.primary));
                    holder.binding.tickIcon.setVisibility(View.GONE);
                }
            }
            if (mTypeAdapter == Type.LEFT) {
                // Handlers read getAdapterPosition at click time rather than the bound position.
                // Here notifyDataSetChanged refreshes the left adapter, which owns this row; the
                // right list refreshes itself in setStatusItems.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRightPopStatus(holder.getAdapterPosition(), mCategoryList.get(holder.getAdapterPosition()).categoryItems);
                        notifyDataSetChanged();
                    }
                });
            } else {
                // Makes the clicked item the only chosen one in the shown category.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdapterRight.onItemClick(holder.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Both lists inflate this one row layout, which is bound once per holder.
     */
    class SearchResultViewHolder extends RecyclerView.ViewHolder {
        ItemSearchResultPopRightBinding binding;

        SearchResultViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

}
