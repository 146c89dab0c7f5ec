/*
 * Dropdown list window whose rows can each be checked or unchecked. It installs a
 * MultiSelectionListAdapter and forwards all selection reads and writes to it, so the adapter
 * holds the selection state. onItemClicked has an empty body here.
 */
package com.fenmebex.library.ui.popupwindow.multiselection;

import android.content.Context;

import com.fenmebex.library.ui.popupwindow.AbstractDropdownListWindow;

import java.util.List;

public abstract class MultiSelectionDropdownListWindow extends AbstractDropdownListWindow implements MultiSelectionInterface {

    public MultiSelectionDropdownListWindow(Context context) {
        super(context);
    }

    @Override
    protected void loadAdapter() {
        mAdapter = new MultiSelectionListAdapter();
    }

    @Override
    public void setSelectedValues(List<String> selectedValues) {
        // The adapter keeps this very list and adds or removes entries in it as rows are tapped.
        getAdapter().setSelectedValues(selectedValues);
    }

    @Override
    public void onItemClicked(int position, String clickValue, boolean isSelected) {

    }

    @Override
    public List<String> getSelectedValues() {
        return getAdapter().getSelectedValues();
    }

    @Override
    public List<Integer> getSelectedIndexes() {
        return getAdapter().getSelectedIndexes();
    }


    /**
     * The cast holds as long as loadAdapter installs a MultiSelectionListAdapter.
     */
    public MultiSelectionListAdapter getAdapter() {
        return (MultiSelectionListAdapter) mAdapter;
    }
}
