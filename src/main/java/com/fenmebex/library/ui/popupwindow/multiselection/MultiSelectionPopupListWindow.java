/*
 * Bottom popup list whose rows can each be checked or unchecked. It installs a
 * MultiSelectionListAdapter and forwards selection reads and writes to it, so the adapter holds
 * the selection state. onItemClicked has an empty body here.
 */
package com.fenmebex.library.ui.popupwindow.multiselection;

import android.content.Context;

import com.fenmebex.library.ui.popupwindow.AbstractPopupListWindow;

import java.util.List;

public abstract class MultiSelectionPopupListWindow extends AbstractPopupListWindow implements MultiSelectionInterface {

    public MultiSelectionPopupListWindow(Context context) {
        super(context);
    }

    @Override
    protected void loadAdapter() {
        mAdapter = new MultiSelectionListAdapter();
    }

    /**
     * The adapter keeps this list itself and edits it in place as rows are toggled.
     */
    @Override
    public void setSelectedValues(List<String> values) {
        ((MultiSelectionListAdapter) mAdapter).setSelectedValues(values);
    }


    @Override
    public List<String> getSelectedValues() {
        return getAdapter().getSelectedValues();
    }

    @Override
    public List<Integer> getSelectedIndexes() {
        return getAdapter().getSelectedIndexes();
    }

    @Override
    public void onItemClicked(int position, String clickValue, boolean isSelected) {

    }

    /**
     * Valid while loadAdapter installs a MultiSelectionListAdapter.
     */
    public MultiSelectionListAdapter getAdapter() {
        return (MultiSelectionListAdapter) mAdapter;
    }

}
