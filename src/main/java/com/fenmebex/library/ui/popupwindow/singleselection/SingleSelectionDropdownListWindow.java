/*
 * Dropdown window for choosing one string. Its loadAdapter stores a SingleSelectionListAdapter in
 * the inherited mAdapter field. A tapped row is reported to the subclass through onValueSelected,
 * and then the window is dismissed. setSelectedValue forwards to that adapter so the row with
 * matching text is drawn checked.
 */
package com.fenmebex.library.ui.popupwindow.singleselection;

import android.content.Context;

import com.fenmebex.library.ui.popupwindow.AbstractDropdownListWindow;

public abstract class SingleSelectionDropdownListWindow extends AbstractDropdownListWindow implements SingleSelectionInterface {

    public SingleSelectionDropdownListWindow(Context context) {
        super(context);
    }

    @Override
    protected void loadAdapter() {
        SingleSelectionListAdapter adapter = new SingleSelectionListAdapter();
        adapter.setOnClickListener(new SingleSelectionListAdapter.OnItemClickedListener() {
            @Override
            public void onClick(int position, String value) {
                onValueSelected(position, value);
                dismiss();
            }
        });
        mAdapter = adapter;
    }

    @Override
    public void onCanceled() {

    }

    @Override
    public void setSelectedValue(String selectedValue) {
        getAdapter().setSelectedValue(selectedValue);
    }

    public SingleSelectionListAdapter getAdapter() {
        // The cast holds only while mAdapter still refers to the adapter that loadAdapter created.
        return (SingleSelectionListAdapter) mAdapter;
    }
}
