/*
 * Builds a dimmed dropdown window whose content is a vertical list of strings. The constructor
 * first calls loadAdapter so a subclass can assign mAdapter, then inflates the list and binds it
 * to that adapter, so the order of these two calls matters. setValues turns each string into a
 * PopupData row and replaces the adapter's contents, returning the window for chaining.
 */
package com.fenmebex.library.ui.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;

import com.fenmebex.library.ui.freerecyclerview.DividerItemDecoration;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerView;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerViewAdapter;
import com.fenmebex.yichang.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDropdownListWindow extends DimDropdownWindow {

    /**
     * Assigned by the subclass in loadAdapter; the list is bound to whatever this holds when
     * initView runs.
     */
    protected FreeRecyclerViewAdapter mAdapter;

    protected AbstractDropdownListWindow(Context context) {
        super(context);
        this.loadAdapter();
        this.initView(context);
    }

    /**
     * Runs inside the base constructor, before the subclass's own field initializers, so it may
     * only rely on fields set by this chain.
     */
    protected abstract void loadAdapter();

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // Inflated with no parent, hence the lint suppression; the layout root must be a
        // FreeRecyclerView or this cast throws.
        FreeRecyclerView recyclerView = (FreeRecyclerView) LayoutInflater.from(context)
                .inflate(R.layout.dropdown_window_selection_list, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration());
        recyclerView.setAdapter(this.mAdapter);
        setContentView(recyclerView);
    }

    public AbstractDropdownListWindow setValues(List<String> values) {
        List<PopupData> list = new ArrayList<>();
        // Order is kept; a null list throws here.
        for (String str : values) {
            list.add(new PopupData(str));
        }
        mAdapter.setAll(list);
        return this;
    }
}
