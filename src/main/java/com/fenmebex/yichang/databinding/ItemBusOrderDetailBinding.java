/*
 * Wraps the item_bus_order_detail layout in a class that holds typed references to its passenger,
 * insurance and baseline views. inflate either goes through DataBindingUtil or inflates the view
 * detached and passes it to bind. bind refuses a root that lacks the layout tag. The constructor
 * fills eight slots through mapBindings, casts each slot to its declared type and clears the root
 * tag. It then sets one dirty bit, which executeBindings clears without writing anything to the
 * views.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.yichang.R;

/**
 * Holds direct references to the views of item_bus_order_detail. The layout declares no variables.
 */
public class ItemBusOrderDetailBinding extends ViewDataBinding {
    /**
     * No included layouts are handed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the mapBindings result. Slot 0 is the root, so the seven ids use
     * slots 1 to 7.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each slot here must match the index the constructor reads. For example,
        // insurance_id_text at slot 5 becomes insuranceIdText.
        sViewsWithIds.put(R.id.passenger_name_text, 1);
        sViewsWithIds.put(R.id.passenger_id_layout, 2);
        sViewsWithIds.put(R.id.passenger_id_text, 3);
        sViewsWithIds.put(R.id.insurance_layout, 4);
        sViewsWithIds.put(R.id.insurance_id_text, 5);
        sViewsWithIds.put(R.id.tv_yitoubao, 6);
        // baseline_layout is cast only to View in the constructor, so its field exposes no more
        // specific type.
        sViewsWithIds.put(R.id.baseline_layout, 7);
    }

    // views
    @NonNull
    public final View baselineLayout;
    @NonNull
    public final TextView insuranceIdText;
    @NonNull
    public final LinearLayout insuranceLayout;
    @NonNull
    public final LinearLayout passengerIdLayout;
    @NonNull
    public final TextView passengerIdText;
    @NonNull
    public final TextView passengerNameText;
    @NonNull
    public final TextView tvYitoubao;
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * The root must still carry the item_bus_order_detail tag, which bind verifies before calling
     * here.
     */
    public ItemBusOrderDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 8 covers the root at slot 0 and the seven ids at slots 1 to 7. A new slot
        // needs a larger count.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // After the tag is cleared, the tag check in bind rejects this view.
        this.mboundView0.setTag(null);
        // The casts follow the slot order in the static block. If a slot number and the view's
        // real type disagree, a ClassCastException is thrown here.
        this.passengerNameText = (TextView) bindings[1];
        this.passengerIdLayout = (LinearLayout) bindings[2];
        this.passengerIdText = (TextView) bindings[3];
        this.insuranceLayout = (LinearLayout) bindings[4];
        this.insuranceIdText = (TextView) bindings[5];
        this.tvYitoubao = (TextView) bindings[6];
        this.baselineLayout = (View) bindings[7];
        setRootTag(root);
        // The field initializer leaves all dirty bits set. This call reduces them to one bit and
        // schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit marks the binding stale, because no variables need separate bits.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports success for any id, and the value is dropped.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * With zero observable fields registered in the super call, this always reports that nothing
     * changed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Zeroes the flags under the lock shared with invalidateAll, so hasPendingBindings returns
        // false afterward.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Uses DataBindingUtil's default component. The parent supplies layout params and gets the
     * view only when attachToRoot is true.
     */
    @NonNull
    public static ItemBusOrderDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemBusOrderDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil looks up this binding class by the layout id.
        return DataBindingUtil.<ItemBusOrderDetailBinding>inflate(inflater, com.fenmebex.yichang.R.layout.item_bus_order_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemBusOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemBusOrderDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so root layout_ attributes are not applied against a parent.
        // The view then goes through bind.
        return bind(inflater.inflate(com.fenmebex.yichang.R.layout.item_bus_order_detail, null, false), bindingComponent);
    }
    @NonNull
    public static ItemBusOrderDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemBusOrderDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from item_bus_order_detail. This includes a view already
        // bound, because its tag was cleared to null.
        if (!"layout/item_bus_order_detail_0".equals(view.getTag())) {
            // The message includes the tag actually found, which is "null" for a view bound
            // earlier.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // A null component reaches the constructor unchanged.
        return new ItemBusOrderDetailBinding(bindingComponent, view);
    }
}
