/*
 * Wraps a root view inflated from item_orders_list and exposes ten child views as final fields:
 * five TextViews, one ImageView, one LinearLayout and three Buttons. Each inflate and bind path
 * ends in the constructor, which has mapBindings gather the views into an eleven-slot array and
 * casts each slot into its field. Without variables or observed fields, the overrides only track a
 * queued rebind through the dirty flag.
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
 * Holds direct references to the views of item_orders_list. The layout declares no variables.
 */
public class ItemOrdersListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Ids take slots 1 to 10 in this order; slot 0 is the root, and the constructor's casts
        // read the same numbers, so the two lists must change together.
        sViewsWithIds.put(R.id.tv_module_name, 1);
        sViewsWithIds.put(R.id.iv_model_endorse, 2);
        sViewsWithIds.put(R.id.tv_order_state, 3);
        sViewsWithIds.put(R.id.tv_start_station, 4);
        sViewsWithIds.put(R.id.tv_stop_station, 5);
        sViewsWithIds.put(R.id.ll_departure_infos, 6);
        sViewsWithIds.put(R.id.total_amount, 7);
        sViewsWithIds.put(R.id.btn_delete_order, 8);
        sViewsWithIds.put(R.id.btn_cancel_order, 9);
        sViewsWithIds.put(R.id.btn_pay_order, 10);
    }

    // views
    @NonNull
    public final Button btnCancelOrder;
    @NonNull
    public final Button btnDeleteOrder;
    @NonNull
    public final Button btnPayOrder;
    @NonNull
    public final ImageView ivModelEndorse;
    @NonNull
    public final LinearLayout llDepartureInfos;
    @NonNull
    public final TextView totalAmount;
    @NonNull
    public final TextView tvModuleName;
    @NonNull
    public final TextView tvOrderState;
    @NonNull
    public final TextView tvStartStation;
    @NonNull
    public final TextView tvStopStation;
    @NonNull
    private final LinearLayout mboundView0;

    public ItemOrdersListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eleven slots: the root plus the ten mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Runs after mapBindings has read the tag that identifies the root.
        this.mboundView0.setTag(null);
        this.tvModuleName = (TextView) bindings[1];
        this.ivModelEndorse = (ImageView) bindings[2];
        this.tvOrderState = (TextView) bindings[3];
        this.tvStartStation = (TextView) bindings[4];
        this.tvStopStation = (TextView) bindings[5];
        // ll_departure_infos is cast to LinearLayout, so changing its type in the layout fails
        // here with a ClassCastException.
        this.llDepartureInfos = (LinearLayout) bindings[6];
        this.totalAmount = (TextView) bindings[7];
        this.btnDeleteOrder = (Button) bindings[8];
        this.btnCancelOrder = (Button) bindings[9];
        // Slot 10 is btn_pay_order, the last id in the static block.
        this.btnPayOrder = (Button) bindings[10];
        // Stores this binding on the root view so DataBindingUtil.getBinding can retrieve it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The field starts at all ones after super(); this call from the constructor sets it
            // to 1, and both values mean a rebind is pending.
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
        // Reports success for any variableId while keeping nothing, since the layout has no
        // variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change can mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clears under the lock shared with invalidateAll; no view depends on the flags, so
            // nothing else happens.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ItemOrdersListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemOrdersListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, adds it to root only when attachToRoot is true, and
        // returns the binding.
        return DataBindingUtil.<ItemOrdersListBinding>inflate(inflater, com.fenmebex.yichang.R.layout.item_orders_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemOrdersListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemOrdersListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, then validated by bind through the root's layout tag.
        return bind(inflater.inflate(com.fenmebex.yichang.R.layout.item_orders_list, null, false), bindingComponent);
    }
    @NonNull
    public static ItemOrdersListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemOrdersListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from item_orders_list. This includes a view already
        // bound, because its tag was cleared to null.
        if (!"layout/item_orders_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemOrdersListBinding(bindingComponent, view);
    }
}
