/*
 * Every child added gets this row as its click listener, and onClick passes that child's tag to
 * the listener set through setListener; with no listener, clicks do nothing.
 */
package com.fenmebex.library.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 日历的一周（一行七格），点击某格时把该格的MonthCellDescriptor（格子的tag）交给监听者
 */
public class CalendarRowView extends LinearLayout implements View.OnClickListener {
    private MonthView.Listener listener;

    public CalendarRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every addView overload of ViewGroup ends here, including children inflated from XML, so
        // each cell gets the listener.
        child.setOnClickListener(this);
        super.addView(child, index, params);
    }

    public void setListener(MonthView.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag must be a MonthCellDescriptor or null, or the cast throws.
            listener.handleClick((MonthCellDescriptor) v.getTag());
        }
    }
}
