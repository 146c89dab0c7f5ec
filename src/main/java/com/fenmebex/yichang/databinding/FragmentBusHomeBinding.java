/*
 * Gives typed, direct access to the views of fragment_bus_home, a layout with no variables or
 * expressions. The constructor walks the inflated tree once with mapBindings, using the static
 * id-to-slot table, then casts each slot into its public field. Every static inflate and bind
 * overload passes the default or a supplied component down to DataBindingUtil.inflate or to the
 * tag check in bind, and each one returns a binding. The dirty flag only moves between set and
 * cleared: invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it, all
 * under the lock on this.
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
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.fenmebex.yichang.common.widget.BulletinBarView;
import com.fenmebex.yichang.common.widget.marqueeview.MarqueeView;
import com.fenmebex.yichang.common.widget.scrollad.AdView;
import com.hhl.library.FlowTagLayout;

import com.fenmebex.yichang.R;

/**
 * Holds direct references to the views of fragment_bus_home. The layout declares no variables.
 */
public class FragmentBusHomeBinding extends ViewDataBinding {
    /**
     * Null because the layout includes no other layouts, so mapBindings has no include slots to
     * fill.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root, so ids start at 1.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The order of these entries fixes each slot index. For example, tv_start_station is slot
        // 8, and the constructor casts bindings[8] to TextView. Moving an index here means
        // changing the matching cast.
        sViewsWithIds.put(R.id.sv_bus_home, 1);
        sViewsWithIds.put(R.id.adview, 2);
        sViewsWithIds.put(R.id.ivlaba, 3);
        sViewsWithIds.put(R.id.marquee_view, 4);
        sViewsWithIds.put(R.id.ivtoright, 5);
        sViewsWithIds.put(R.id.bulletin_bar, 6);
        sViewsWithIds.put(R.id.ll_set_station, 7);
        sViewsWithIds.put(R.id.tv_start_station, 8);
        sViewsWithIds.put(R.id.iv_change_arrow, 9);
        sViewsWithIds.put(R.id.ll_arrive_station, 10);
        sViewsWithIds.put(R.id.tv_arrive_station, 11);
        sViewsWithIds.put(R.id.ll_select_date, 12);
        sViewsWithIds.put(R.id.tv_set_time, 13);
        sViewsWithIds.put(R.id.tv_set_timeweek, 14);
        sViewsWithIds.put(R.id.bt_search, 15);
        sViewsWithIds.put(R.id.ll_bus_home_history, 16);
        sViewsWithIds.put(R.id.rv_bus_home_history, 17);
        sViewsWithIds.put(R.id.ftl_bus_home_history, 18);
        sViewsWithIds.put(R.id.ll_bus_home_youhuiquan, 19);
    }

    // views
    @NonNull
    public final AdView adview;
    @NonNull
    public final Button btSearch;
    @NonNull
    public final BulletinBarView bulletinBar;
    @NonNull
    public final FlowTagLayout ftlBusHomeHistory;
    @NonNull
    public final ImageView ivChangeArrow;
    @NonNull
    public final ImageView ivlaba;
    @NonNull
    public final ImageView ivtoright;
    @NonNull
    public final LinearLayout llArriveStation;
    @NonNull
    public final LinearLayout llBusHomeHistory;
    @NonNull
    public final LinearLayout llBusHomeYouhuiquan;
    @NonNull
    public final LinearLayout llSelectDate;
    @NonNull
    public final LinearLayout llSetStation;
    @NonNull
    public final MarqueeView marqueeView;
    @NonNull
    public final RecyclerView rvBusHomeHistory;
    @NonNull
    public final ScrollView svBusHome;
    @NonNull
    public final TextView tvArriveStation;
    @NonNull
    public final TextView tvSetTime;
    @NonNull
    public final TextView tvSetTimeweek;
    @NonNull
    public final TextView tvStartStation;
    /**
     * The root is kept privately only so the constructor can clear its layout tag. Callers get the
     * root from the base class instead.
     */
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Callers must pass a root inflated from fragment_bus_home. A view whose type differs from the
     * cast for its slot throws ClassCastException here.
     */
    public FragmentBusHomeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 20 slots are the 19 views with ids plus the root. This count must be at least the
        // highest index in sViewsWithIds plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.svBusHome = (ScrollView) bindings[1];
        this.adview = (AdView) bindings[2];
        this.ivlaba = (ImageView) bindings[3];
        this.marqueeView = (MarqueeView) bindings[4];
        this.ivtoright = (ImageView) bindings[5];
        this.bulletinBar = (BulletinBarView) bindings[6];
        this.llSetStation = (LinearLayout) bindings[7];
        this.tvStartStation = (TextView) bindings[8];
        this.ivChangeArrow = (ImageView) bindings[9];
        this.llArriveStation = (LinearLayout) bindings[10];
        this.tvArriveStation = (TextView) bindings[11];
        this.llSelectDate = (LinearLayout) bindings[12];
        this.tvSetTime = (TextView) bindings[13];
        this.tvSetTimeweek = (TextView) bindings[14];
        this.btSearch = (Button) bindings[15];
        this.llBusHomeHistory = (LinearLayout) bindings[16];
        this.rvBusHomeHistory = (RecyclerView) bindings[17];
        this.ftlBusHomeHistory = (FlowTagLayout) bindings[18];
        this.llBusHomeYouhuiquan = (LinearLayout) bindings[19];
        // Links this binding to the root view so that the library can find the binding again from
        // that view.
        setRootTag(root);
        // Sets the flag so that one binding pass is pending from the start.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because there are no variables. Any nonzero value keeps
            // hasPendingBindings true until executeBindings runs.
            mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings to run later rather than calling it here. Calling
        // invalidateAll several times in a row still leaves the single flag set.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
    public static FragmentBusHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component set through DataBindingUtil.setDefaultComponent, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentBusHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Unlike the parentless overload, this one lets the root's layout params be resolved
        // against the given parent and, if attachToRoot is true, adds the root to it.
        return DataBindingUtil.<FragmentBusHomeBinding>inflate(inflater, com.fenmebex.yichang.R.layout.fragment_bus_home, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentBusHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentBusHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root's layout params are not resolved against a
        // container. The view still has to pass the tag check in bind.
        return bind(inflater.inflate(com.fenmebex.yichang.R.layout.fragment_bus_home, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentBusHomeBinding bind(@NonNull View view) {
        // Like the two-argument inflate overloads, this passes the default component along.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentBusHomeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from fragment_bus_home. This includes a view already
        // bound, because its tag was cleared to null.
        if (!"layout/fragment_bus_home_0".equals(view.getTag())) {
            // The message shows the tag that was actually found. For a root that was already
            // bound, that tag is null.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentBusHomeBinding(bindingComponent, view);
    }
}
