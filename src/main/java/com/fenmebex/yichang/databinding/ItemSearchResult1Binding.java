/*
 * Gives typed access to the nine child views of an item_search_result1 row: eight text views and
 * one button, with the root layout kept privately. Rows come from the static inflate overloads or
 * from bind, which checks the view's layout tag before the constructor fills an id-indexed array
 * and copies each slot into its field. invalidateAll, hasPendingBindings and executeBindings share
 * one dirty flag guarded by a lock on this, and since no variables are declared, a binding pass
 * only clears that flag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.yichang.R;

public class ItemSearchResult1Binding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot order here differs from the other search-result layouts: tv_cattype takes slot 1 and
     * tv_juli slot 2, ahead of tv_time at 3. Field assignments must follow this table, not another
     * class's.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_cattype, 1);
        sViewsWithIds.put(R.id.tv_juli, 2);
        sViewsWithIds.put(R.id.tv_time, 3);
        sViewsWithIds.put(R.id.tv_typecardec, 4);
        sViewsWithIds.put(R.id.tv_start_station, 5);
        sViewsWithIds.put(R.id.tv_end_station, 6);
        sViewsWithIds.put(R.id.tv_price, 7);
        sViewsWithIds.put(R.id.tv_remained, 8);
        sViewsWithIds.put(R.id.bt_schedule, 9);
    }

    // views
    @NonNull
    public final Button btSchedule;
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
    public final TextView tvTypecardec;
    @NonNull
    private final LinearLayout mboundView0;

    public ItemSearchResult1Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Ten slots: the root at 0 and nine ids at 1 to 9; tv_price is put at slot 7, so
        // bindings[7] becomes tvPrice.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.btSchedule = (Button) bindings[9];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The tag was only needed for bind's check and is cleared before the binding is stored on
        // the root.
        this.mboundView0.setTag(null);
        this.tvCattype = (TextView) bindings[1];
        this.tvEndStation = (TextView) bindings[6];
        this.tvJuli = (TextView) bindings[2];
        this.tvPrice = (TextView) bindings[7];
        this.tvRemained = (TextView) bindings[8];
        this.tvStartStation = (TextView) bindings[5];
        this.tvTime = (TextView) bindings[3];
        this.tvTypecardec = (TextView) bindings[4];
        setRootTag(root);
        // Leaves the flag set and a rebind requested, so a fresh binding reports pending bindings
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, both the all-ones initial value and the 1 set
            // by invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id and ignores the value, since this layout has no
        // variables to hold.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Resetting to zero ends the pending state; no view is written in this pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ItemSearchResult1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchResult1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Goes through the library, which handles attachToRoot and a possibly null root.
        return DataBindingUtil.<ItemSearchResult1Binding>inflate(inflater, com.fenmebex.yichang.R.layout.item_search_result1, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemSearchResult1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchResult1Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Parent is null and attachToRoot false, so the row is returned detached and must still
        // pass the tag check in bind.
        return bind(inflater.inflate(com.fenmebex.yichang.R.layout.item_search_result1, null, false), bindingComponent);
    }
    @NonNull
    public static ItemSearchResult1Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchResult1Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws for a view from any other layout, or one with no tag, since equals on null is
        // false.
        if (!"layout/item_search_result1_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSearchResult1Binding(bindingComponent, view);
    }
}
