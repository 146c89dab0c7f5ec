/*
 * Holds the display flags of one calendar cell and turns them into custom drawable states, so a
 * background selector can style the cell by current month, today, highlight and middle-of-range.
 * Each setter stores its flag and then calls refreshDrawableState, which makes the framework call
 * onCreateDrawableState again and re-evaluate the selector.
 */
package com.fenmebex.library.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenmebex.yichang.R;

/**
 * 日历的一格，把当月、今天、高亮和区间中间几种状态加入drawable state，供背景selector使用
 */
public class CalendarCellView extends FrameLayout {
    private static final int[] STATE_CURRENT_MONTH = {R.attr.state_current_month};
    private static final int[] STATE_TODAY = {R.attr.state_today};
    private static final int[] STATE_HIGHLIGHTED = {R.attr.state_highlighted};
    private static final int[] STATE_RANGE_MIDDLE = {R.attr.state_range_middle};

    /**
     * Stored only for the isSelectable getter; it adds no drawable state.
     */
    private boolean isSelectable = false;
    private boolean isCurrentMonth = false;
    private boolean isToday = false;
    private boolean isHighlighted = false;
    /**
     * Only MIDDLE adds a state; NONE, FIRST and LAST leave the drawable state as the parent built
     * it.
     */
    private MonthCellDescriptor.RangeState rangeState = MonthCellDescriptor.RangeState.NONE;

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
        refreshDrawableState();
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setCurrentMonth(boolean isCurrentMonth) {
        this.isCurrentMonth = isCurrentMonth;
        refreshDrawableState();
    }

    public void setToday(boolean isToday) {
        this.isToday = isToday;
        refreshDrawableState();
    }

    public void setHighlighted(boolean highlighted) {
        this.isHighlighted = highlighted;
        refreshDrawableState();
    }

    public void setRangeState(MonthCellDescriptor.RangeState rangeState) {
        this.rangeState = rangeState;
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Four extra slots are reserved because up to four custom states can be merged below, and
        // mergeDrawableStates writes into the free slots of this array; adding another custom
        // state needs this count raised.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 4);
        if (isCurrentMonth) {
            mergeDrawableStates(drawableState, STATE_CURRENT_MONTH);
        }
        if (isToday) {
            mergeDrawableStates(drawableState, STATE_TODAY);
        }
        if (isHighlighted) {
            mergeDrawableStates(drawableState, STATE_HIGHLIGHTED);
        }
        if (rangeState == MonthCellDescriptor.RangeState.MIDDLE) {
            mergeDrawableStates(drawableState, STATE_RANGE_MIDDLE);
        }
        return drawableState;
    }
}
