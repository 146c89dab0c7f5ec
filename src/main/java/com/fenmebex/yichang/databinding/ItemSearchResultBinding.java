/*
 * Wraps a root view inflated from item_search_result and exposes ten child views as final fields:
 * seven TextViews, two ImageViews and one Button. Each inflate and bind path ends in the
 * constructor, which has mapBindings gather the views into an eleven-slot array by the numbers in
 * sViewsWithIds and casts each slot into its field. The layout has no variables or observed
 * fields, so the remaining overrides only keep the dirty flag that marks a queued rebind.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.yichang.R;

/**
 * Holds direct references to the views of item_search_result. The layout declares no variables.
 */
public class ItemSearchResultBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Ids take slots 1 to 10, with slot 0 left for the root; the casts in the constructor read
        // these same numbers, so both must change together.
        sViewsWithIds.put(R.id.tv_time, 1);
        sViewsWithIds.put(R.id.tv_start_station, 2);
        sViewsWithIds.put(R.id.iv_shi, 3);
        sViewsWithIds.put(R.id.tv_price, 4);
        sViewsWithIds.put(R.id.tv_cattype, 5);
        sViewsWithIds.put(R.id.tv_end_station, 6);
        sViewsWithIds.put(R.id.iv_zhong, 7);
        sViewsWithIds.put(R.id.tv_juli, 8);
        sViewsWithIds.put(R.id.tv_remained, 9);
        sViewsWithIds.put(R.id.bt_schedule, 10);
    }

    // views
    @NonNull
    public final Button btSchedule;
    @NonNull
    public final ImageView ivShi;
    @NonNull
    public final ImageView ivZhong;
    @NonNull
    public final TextView tvCattype;
    @NonNull
    public final TextView tvEndStation;
    @NonNull
    public final TextView tvJuli;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView tvRemained;
    @NonNull
    public final TextView tvStartStation;
    @NonNull
    public final TextView tvTime;
    @NonNull
    private final LinearLayout mboundView0;

    public ItemSearchResultBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eleven slots: the root plus the ten ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Placed after mapBindings, which reads this tag to put the root at index 0.
        this.mboundView0.setTag(null);
        this.tvTime = (TextView) bindings[1];
        this.tvStartStation = (TextView) bindings[2];
        // Slot 3 is iv_shi, cast to ImageView; a different view type in the layout throws
        // ClassCastException here.
        this.ivShi = (ImageView) bindings[3];
        this.tvPrice = (TextView) bindings[4];
        this.tvCattype = (TextView) bindings[5];
        this.tvEndStation = (TextView) bindings[6];
        this.ivZhong = (ImageView) bindings[7];
        this.tvJuli = (TextView) bindings[8];
        this.tvRemained = (TextView) bindings[9];
        // bt_schedule takes the last slot, 10.
        this.btSchedule = (Button) bindings[10];
        // Stores this binding on the root so DataBindingUtil.getBinding can return it later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // After super() the initializer leaves all ones, and this call in the constructor sets
            // 1. Both are nonzero, so hasPendingBindings reports true until executeBindings runs.
            mDirtyFlags = 0x1L;
        }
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
        // Reports true for any variableId and keeps no value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed field exists, so no change from one can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clears under the lock shared with invalidateAll; no view reads the flags, so the
            // rebind does nothing more.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component held by DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates item_search_result, attaches it to root only if attachToRoot is
        // true, and returns the binding.
        return DataBindingUtil.<ItemSearchResultBinding>inflate(inflater, com.fenmebex.yichang.R.layout.item_search_result, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent; bind then checks that the root still has its layout tag.
        return bind(inflater.inflate(com.fenmebex.yichang.R.layout.item_search_result, null, false), bindingComponent);
    }
    @NonNull
    public static ItemSearchResultBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchResultBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from item_search_result. This includes a view already
        // bound, because its tag was cleared to null.
        if (!"layout/item_search_result_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSearchResultBinding(bindingComponent, view);
    }
}
