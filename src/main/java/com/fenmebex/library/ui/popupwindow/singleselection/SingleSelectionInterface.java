package com.fenmebex.library.ui.popupwindow.singleselection;

/**
 * 单选列表弹窗接口
 * Popup window with a list of radio buttons to select one item
 */
public interface SingleSelectionInterface {

    void onValueSelected(int position, String value);

    /**
     * The adapters here check the row whose text equals this value.
     */
    void setSelectedValue(String selectedValue);

}
