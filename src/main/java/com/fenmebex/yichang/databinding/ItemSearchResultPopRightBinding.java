/*
 * Gives code typed access to the views of one inflated item_search_result_pop_right tree. The
 * overloads without a parent, and both bind overloads, reach the constructor through bind's tag
 * check; the overloads that take a parent leave inflating and binding to DataBindingUtil. The
 * constructor has mapBindings walk the tree once, puts the root and six views found by id into
 * slots, and casts each slot into a field. executeBindings only clears the dirty flag that
 * construction sets, because there are no expressions to apply.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.yichang.R;

/**
 * Holds direct references to the views of item_search_result_pop_right. The layout declares no variables.
 */
public class ItemSearchResultPopRightBinding extends ViewDataBinding {
    /**
     * There are no included layouts, so mapBindings fills no include slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. The numbers must agree
     * with the constructor's casts: tick_icon goes to slot 2 and is read back as an ImageView, so
     * a wrong number fails with a ClassCastException.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.content_text, 1);
        sViewsWithIds.put(R.id.tick_icon, 2);
        sViewsWithIds.put(R.id.right_divider, 3);
        sViewsWithIds.put(R.id.underline_layout, 4);
        sViewsWithIds.put(R.id.left_underline_view, 5);
        sViewsWithIds.put(R.id.right_underline_view, 6);
    }

    // views
    @NonNull
    public final TextView contentText;
    @NonNull
    public final View leftUnderlineView;
    @NonNull
    public final View rightDivider;
    @NonNull
    public final View rightUnderlineView;
    @NonNull
    public final ImageView tickIcon;
    @NonNull
    public final LinearLayout underlineLayout;
    @NonNull
    private final LinearLayout mboundView0;

    public ItemSearchResultPopRightBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots. Slot 0 is the root, found by its layout tag rather than by an id, and slots
        // 1 to 6 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag, so a second bind on this view fails the tag check.
        this.mboundView0.setTag(null);
        this.contentText = (TextView) bindings[1];
        this.tickIcon = (ImageView) bindings[2];
        this.rightDivider = (View) bindings[3];
        this.underlineLayout = (LinearLayout) bindings[4];
        this.leftUnderlineView = (View) bindings[5];
        this.rightUnderlineView = (View) bindings[6];
        // Stores this binding on the root view, where DataBindingUtil.getBinding can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only dirty bit. requestRebind then schedules executeBindings, and
            // hasPendingBindings reports true until that runs.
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
        // Keeps nothing and returns true for any id, since there is no variable to store.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registers zero observable fields, so there is no field change to react
        // to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags under the lock. With no expressions, nothing else
            // follows.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ItemSearchResultPopRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless the app has set one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchResultPopRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemSearchResultPopRightBinding>inflate(inflater, com.fenmebex.yichang.R.layout.item_search_result_pop_right, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemSearchResultPopRightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchResultPopRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent, the root's layout attributes give it no LayoutParams until it is added
        // to a parent. bind then checks the tag.
        return bind(inflater.inflate(com.fenmebex.yichang.R.layout.item_search_result_pop_right, null, false), bindingComponent);
    }
    @NonNull
    public static ItemSearchResultPopRightBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchResultPopRightBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from item_search_result_pop_right. This includes a view already
        // bound, because its tag was cleared to null.
        if (!"layout/item_search_result_pop_right_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSearchResultPopRightBinding(bindingComponent, view);
    }
}
