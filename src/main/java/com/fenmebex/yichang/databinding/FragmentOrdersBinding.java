/*
 * Wraps the fragment_orders layout in a class that holds typed references to its StatefulLayout,
 * SwipeRefreshLayout and FreeRecyclerView. Callers get an instance from inflate, or from bind on a
 * view inflated from this layout. bind rejects any view whose root tag does not match. The
 * constructor maps four slots in one pass through mapBindings, clears the root tag and leaves one
 * dirty bit set. executeBindings only clears that bit, because no values flow into the views.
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
import android.widget.LinearLayout;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerView;
import com.fenmebex.library.ui.statefullayout.StatefulLayout;

import com.fenmebex.yichang.R;

/**
 * Holds direct references to the views of fragment_orders. The layout declares no variables.
 */
public class FragmentOrdersBinding extends ViewDataBinding {
    /**
     * Null, so mapBindings handles no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the mapBindings result. Slot 0 is reserved for the tagged root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The slots 1, 2 and 3 set here must match the casts in the constructor, or a cast there
        // fails.
        sViewsWithIds.put(R.id.stateful_layout, 1);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
    }

    // views
    @NonNull
    public final FreeRecyclerView recyclerView;
    @NonNull
    public final StatefulLayout statefulLayout;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Runs only on a view whose root still has the layout tag, which bind checks first.
     */
    public FragmentOrdersBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 4 covers the root plus the three ids, at slots 0 to 3. Raise it if a higher
        // slot is added.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the tag means the same view cannot be bound a second time.
        this.mboundView0.setTag(null);
        // Each cast relies on the slot given in the static block. For example, slot 1 holds the
        // view with id stateful_layout.
        this.statefulLayout = (StatefulLayout) bindings[1];
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[2];
        this.recyclerView = (FreeRecyclerView) bindings[3];
        setRootTag(root);
        // The field initializer set every dirty bit. This call keeps one bit and requests a
        // rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit stands for the whole binding, because there is nothing else to track.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until executeBindings next runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for any id, and the value is not kept.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * The super call registered zero observable fields, so no change here can trigger a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clears the flags under the lock that invalidateAll and hasPendingBindings also take. No
        // view is updated afterward.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Supplies DataBindingUtil's default component. The parent gives layout params and receives
     * the view only when attachToRoot is true.
     */
    @NonNull
    public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil resolves this binding class from the fragment_orders layout id.
        return DataBindingUtil.<FragmentOrdersBinding>inflate(inflater, com.fenmebex.yichang.R.layout.fragment_orders, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attach. The result must still pass bind's tag check.
        return bind(inflater.inflate(com.fenmebex.yichang.R.layout.fragment_orders, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentOrdersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentOrdersBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from fragment_orders. This includes a view already
        // bound, because its tag was cleared to null.
        if (!"layout/fragment_orders_0".equals(view.getTag())) {
            // Shows the tag actually found, for example "null" after an earlier bind.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // A null component is passed through as is.
        return new FragmentOrdersBinding(bindingComponent, view);
    }
}
