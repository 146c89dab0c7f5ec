/*
 * Popup version of the single-choice window. loadAdapter stores a new SingleSelectionListAdapter
 * in the inherited mAdapter. It registers a listener that hands the tapped position and text to
 * the subclass's onValueSelected, then dismisses the window. setSelectedValue and getAdapter both
 * reach that same adapter by casting mAdapter.
 */
package com.fenmebex.library.ui.popupwindow.singleselection;

import android.content.Context;

import com.fenmebex.library.ui.popupwindow.AbstractPopupListWindow;

public abstract class SingleSelectionPopupListWindow extends AbstractPopupListWindow implements SingleSelectionInterface {

    public SingleSelectionPopupListWindow(Context context) {
        super(context);
    }

    @Override
    public void setSelectedValue(String selectedValue) {
        getAdapter().setSelectedValue(selectedValue);
    }

    @Override
    protected void loadAdapter() {
        mAdapter = new SingleSelectionListAdapter();
        getAdapter().setOnClickListener(new SingleSelectionListAdapter.OnItemClickedListener() {
            @Override
            public void onClick(int position, String value) {
                onValueSelected(position, value);
                dismiss();
            }
        });
    }

    public SingleSelectionListAdapter getAdapter() {
        return (SingleSelectionListAdapter) mAdapter;
    }
}
