/*
 * The constructor collects all views in one mapBindings pass and casts them into fields by index.
 * Because the layout has no expressions, the dirty flag only records whether executeBindings has
 * run since the last invalidateAll. Every inflate overload ends in DataBindingUtil.inflate or in
 * bind, and bind checks the root's tag before building an instance.
 */
package com.fenmebex.yichang.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerView;
import com.fenmebex.library.ui.statefullayout.StatefulLayout;
import com.fenmebex.yichang.bus.buslist.ChoseDateView;
import com.fenmebex.yichang.bus.buslist.SearchFilterView;

import com.fenmebex.yichang.R;

/**
 * Holds direct references to the views of activity_bus_search_result. The layout declares no variables.
 */
public class ActivityBusSearchResultBinding extends ViewDataBinding {
    /**
     * No included layouts are bound, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is not in this map, and the
     * constructor reads the root from it.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each index here must match the cast at the same index in the constructor. Moving an id
        // without moving its cast would give a ClassCastException.
        sViewsWithIds.put(R.id.titleback, 1);
        sViewsWithIds.put(R.id.startcity, 2);
        sViewsWithIds.put(R.id.dingwei, 3);
        sViewsWithIds.put(R.id.view_chosen_date, 4);
        sViewsWithIds.put(R.id.tv_tips, 5);
        sViewsWithIds.put(R.id.stateful_layout, 6);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 7);
        sViewsWithIds.put(R.id.recycler_view, 8);
        sViewsWithIds.put(R.id.ll_shaixuan_ditu, 9);
        sViewsWithIds.put(R.id.tv_shaixuan, 10);
        sViewsWithIds.put(R.id.tv_ditu, 11);
        sViewsWithIds.put(R.id.search_filter_view, 12);
    }

    // views
    @NonNull
    public final ImageView dingwei;
    @NonNull
    public final LinearLayout llShaixuanDitu;
    @NonNull
    public final FreeRecyclerView recyclerView;
    @NonNull
    public final SearchFilterView searchFilterView;
    @NonNull
    public final TextView startcity;
    @NonNull
    public final StatefulLayout statefulLayout;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final ImageView titleback;
    @NonNull
    public final TextView tvDitu;
    @NonNull
    public final TextView tvShaixuan;
    @NonNull
    public final TextView tvTips;
    @NonNull
    public final ChoseDateView viewChosenDate;
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityBusSearchResultBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 13 slots are the root at 0 plus the 12 id'd views. The count must be one more than
        // the largest index in sViewsWithIds: 12 + 1 = 13.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The layout tag has already served the tag check in bind and mapBindings, so it is
        // cleared here.
        this.mboundView0.setTag(null);
        this.titleback = (ImageView) bindings[1];
        this.startcity = (TextView) bindings[2];
        this.dingwei = (ImageView) bindings[3];
        this.viewChosenDate = (ChoseDateView) bindings[4];
        this.tvTips = (TextView) bindings[5];
        this.statefulLayout = (StatefulLayout) bindings[6];
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[7];
        this.recyclerView = (FreeRecyclerView) bindings[8];
        this.llShaixuanDitu = (LinearLayout) bindings[9];
        this.tvShaixuan = (TextView) bindings[10];
        this.tvDitu = (TextView) bindings[11];
        this.searchFilterView = (SearchFilterView) bindings[12];
        // Attaches this binding to the root view so that DataBindingUtil.getBinding can find it
        // from the view.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because there are no variables. Any nonzero value keeps
            // hasPendingBindings true until executeBindings runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads the flag under the same lock that invalidateAll and executeBindings write it
            // with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variableId is accepted and nothing is stored, because there is no variable field
        // to hold it.
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * The super call registers 0 observed fields, so no field change ever marks this binding
     * dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock. With no expressions, clearing them is the
        // only effect.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityBusSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent, which may be null if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityBusSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflating with the parent lets the root's layout params be resolved against it, whether
        // or not it is attached.
        return DataBindingUtil.<ActivityBusSearchResultBinding>inflate(inflater, com.fenmebex.yichang.R.layout.activity_bus_search_result, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityBusSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the overload below, with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityBusSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root's layout params are not resolved against a
        // container. The view still has to pass the tag check in bind.
        return bind(inflater.inflate(com.fenmebex.yichang.R.layout.activity_bus_search_result, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityBusSearchResultBinding bind(@NonNull View view) {
        // Same as the overload below, with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityBusSearchResultBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from activity_bus_search_result. This includes a view already
        // bound, because its tag was cleared to null.
        if (!"layout/activity_bus_search_result_0".equals(view.getTag())) {
            // The message includes the actual tag, for example null for a root that has already
            // been bound.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBusSearchResultBinding(bindingComponent, view);
    }
}
