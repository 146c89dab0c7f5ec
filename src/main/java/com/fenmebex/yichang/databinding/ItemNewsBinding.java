/*
 * Wraps a root view inflated from item_news and exposes its ImageView and title TextView as final
 * fields. The inflate overloads and bind all reach the constructor, which has mapBindings gather
 * the views by the slots set in the static block and casts them into place. No variables or
 * observed fields exist, so the remaining overrides only manage the dirty flag.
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
 * Holds direct references to the views of item_news. The layout declares no variables.
 */
public class ItemNewsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers start at 1 because mapBindings keeps slot 0 for the root; swapping an id's
        // number would hand the wrong view to a cast in the constructor.
        sViewsWithIds.put(R.id.iv_item_news, 1);
        sViewsWithIds.put(R.id.tv_item_news_title, 2);
    }

    // views
    @NonNull
    public final ImageView ivItemNews;
    @NonNull
    public final TextView tvItemNewsTitle;
    @NonNull
    private final LinearLayout mboundView0;

    public ItemNewsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root plus iv_item_news and tv_item_news_title.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // A ClassCastException here means the layout's iv_item_news is no longer an ImageView.
        this.ivItemNews = (ImageView) bindings[1];
        this.tvItemNewsTitle = (TextView) bindings[2];
        // Stores this binding on the root so DataBindingUtil.getBinding can find it from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set to 1 over the initial all-ones value; either is nonzero, so a rebind counts as
            // pending until executeBindings clears it.
            mDirtyFlags = 0x1L;
        }
        // Queues executeBindings through the base class rather than calling it directly.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock pairs with invalidateAll; there are no views to update after
            // it.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates item_news, attaches the result to root only when attachToRoot
        // is true, and returns its binding.
        return DataBindingUtil.<ItemNewsBinding>inflate(inflater, com.fenmebex.yichang.R.layout.item_news, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent means the root gets no layout params from a container; bind then checks
        // the root tag.
        return bind(inflater.inflate(com.fenmebex.yichang.R.layout.item_news, null, false), bindingComponent);
    }
    @NonNull
    public static ItemNewsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemNewsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from item_news. This includes a view already
        // bound, because its tag was cleared to null.
        if (!"layout/item_news_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemNewsBinding(bindingComponent, view);
    }
}
