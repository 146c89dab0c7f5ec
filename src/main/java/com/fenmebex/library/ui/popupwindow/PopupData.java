/*
 * Holds the one string a list row shows, fixed at construction.
 */
package com.fenmebex.library.ui.popupwindow;

import com.fenmebex.library.ui.freerecyclerview.ViewTypeData;

public class PopupData extends ViewTypeData {

    public final String text;

    public PopupData(String text) {
        this.text = text;
    }
}
