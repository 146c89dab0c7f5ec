/*
 * Stacks week rows vertically; setNumRows shows the first numRows children and collapses the rest.
 */
package com.fenmebex.library.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 一个月的六行（CalendarRowView），只显示前numRows行
 */
public class CalendarGridView extends LinearLayout {

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setNumRows(int numRows) {
        for (int i = 0; i < getChildCount(); i++) {
            // GONE rather than INVISIBLE, so hidden rows take no height; a numRows of 0 or less
            // hides every row.
            getChildAt(i).setVisibility(i < numRows ? VISIBLE : GONE);
        }
    }
}
