/*
 * Gives code typed access to the views of one inflated layout_stateful tree, whose root is a
 * FrameLayout. The fields cover no_result_layout, the icon, text and button of the no_network
 * group, the icon and button of the http404 group, and progress_layout with its text. The
 * overloads that take a parent hand inflation and binding to DataBindingUtil. The rest reach the
 * constructor through the tag check in bind. The constructor has mapBindings walk the tree once
 * into eleven slots and casts each slot into a field. A dirty flag set at construction is cleared
 * by executeBindings, which applies no expressions.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.yichang.R;

/**
 * Holds direct references to the views of layout_stateful. The layout declares no variables.
 */
public class LayoutStatefulBinding extends ViewDataBinding {
    /**
     * The layout includes no other layouts, so no include slots exist.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ten view ids to slots 1 to 10. Each number must match the constructor's cast:
     * http404_button is put in slot 8 and read as a Button, and any mismatch throws a
     * ClassCastException there.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.no_result_layout, 1);
        sViewsWithIds.put(R.id.no_network_layout, 2);
        sViewsWithIds.put(R.id.no_network_icon, 3);
        sViewsWithIds.put(R.id.no_network_text, 4);
        sViewsWithIds.put(R.id.no_network_button, 5);
        sViewsWithIds.put(R.id.http404_layout, 6);
        sViewsWithIds.put(R.id.http404_icon, 7);
        sViewsWithIds.put(R.id.http404_button, 8);
        sViewsWithIds.put(R.id.progress_layout, 9);
        sViewsWithIds.put(R.id.progress_text, 10);
    }

    // views
    @NonNull
    public final Button http404Button;
    @NonNull
    public final ImageView http404Icon;
    @NonNull
    public final LinearLayout http404Layout;
    @NonNull
    public final Button noNetworkButton;
    @NonNull
    public final ImageView noNetworkIcon;
    @NonNull
    public final LinearLayout noNetworkLayout;
    @NonNull
    public final TextView noNetworkText;
    @NonNull
    public final FrameLayout noResultLayout;
    @NonNull
    public final LinearLayout progressLayout;
    @NonNull
    public final TextView progressText;
    @NonNull
    private final FrameLayout mboundView0;

    public LayoutStatefulBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eleven slots. Slot 0 is the root FrameLayout, found by its layout tag, and the other ten
        // come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Once the tag is cleared, bind rejects this root, so it can't get a second binding.
        this.mboundView0.setTag(null);
        this.noResultLayout = (FrameLayout) bindings[1];
        this.noNetworkLayout = (LinearLayout) bindings[2];
        this.noNetworkIcon = (ImageView) bindings[3];
        this.noNetworkText = (TextView) bindings[4];
        this.noNetworkButton = (Button) bindings[5];
        this.http404Layout = (LinearLayout) bindings[6];
        this.http404Icon = (ImageView) bindings[7];
        this.http404Button = (Button) bindings[8];
        this.progressLayout = (LinearLayout) bindings[9];
        this.progressText = (TextView) bindings[10];
        // Stores this binding on the root view, where DataBindingUtil.getBinding can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only dirty bit used. requestRebind schedules executeBindings, and
            // hasPendingBindings reports true until it runs.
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
        // Stores nothing and returns true for every id, because the layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call passed zero local fields, so no observable is registered and no change
        // needs handling.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags while holding the lock. No views are updated after that.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static LayoutStatefulBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless the app has set one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutStatefulBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<LayoutStatefulBinding>inflate(inflater, com.fenmebex.yichang.R.layout.layout_stateful, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutStatefulBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutStatefulBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so the root's layout attributes yield no LayoutParams until it is
        // added somewhere. The result then goes through the tag check in bind.
        return bind(inflater.inflate(com.fenmebex.yichang.R.layout.layout_stateful, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutStatefulBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutStatefulBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from layout_stateful. This includes a view already
        // bound, because its tag was cleared to null.
        if (!"layout/layout_stateful_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutStatefulBinding(bindingComponent, view);
    }
}
