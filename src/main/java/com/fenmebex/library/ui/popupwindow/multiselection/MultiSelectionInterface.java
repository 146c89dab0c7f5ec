/*
 * Selection contract for multi-select list windows: selected values, selected positions, and a
 * per-click callback.
 */
package com.fenmebex.library.ui.popupwindow.multiselection;

import java.util.List;

public interface MultiSelectionInterface {

    void setSelectedValues(List<String> selectedValues);

    void onItemClicked(int position, String clickValue, boolean isSelected);

    List<String> getSelectedValues();

    List<Integer> getSelectedIndexes();
}
