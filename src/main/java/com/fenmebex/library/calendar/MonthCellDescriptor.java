/*
 * Describes one grid day and is fixed after construction apart from its selection flag, which code
 * in this package flips through setSelected as the selection moves. The constructor is
 * package-private, so only this package builds cells, and the picker creates each one unselected
 * with RangeState NONE.
 */
package com.fenmebex.library.calendar;

import java.util.Date;

/**
 * 日历中的一格：日期及其显示状态。valueName为节假日名称，没有时为空串
 */
public class MonthCellDescriptor {
    /**
     * Position of a day inside a selected range; CalendarCellView adds a drawable state only for
     * MIDDLE.
     */
    public enum RangeState {
        NONE, FIRST, MIDDLE, LAST
    }

    private final Date date;
    /**
     * Day-of-month number shown in the cell; the picker fills it from Calendar.DAY_OF_MONTH.
     */
    private final int value;
    private final boolean isCurrentMonth;
    private boolean isSelected;
    private final boolean isToday;
    private final boolean isSelectable;
    private final boolean isHighlighted;
    private final boolean isRest;
    private final String valueName;
    private RangeState rangeState;

    MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected,
                        boolean today, boolean highlighted, boolean rest, int value, String valueName,
                        RangeState rangeState) {
        this.date = date;
        this.isCurrentMonth = currentMonth;
        this.isSelectable = selectable;
        this.isSelected = selected;
        this.isToday = today;
        this.isHighlighted = highlighted;
        this.isRest = rest;
        this.value = value;
        this.valueName = valueName;
        this.rangeState = rangeState;
    }

    public Date getDate() {
        return date;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Package-private, so only this package's selection logic changes it.
     */
    void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public boolean isRest() {
        return isRest;
    }

    public int getValue() {
        return value;
    }

    public String getValueName() {
        return valueName;
    }

    public RangeState getRangeState() {
        return rangeState;
    }

    @Override
    public String toString() {
        return "MonthCellDescriptor{date=" + date + ", value=" + value + ", isCurrentMonth=" + isCurrentMonth
                + ", isSelected=" + isSelected + ", isToday=" + isToday + ", isSelectable=" + isSelectable
                + ", isHighlighted=" + isHighlighted + ", isRest=" + isRest + ", rangeState=" + rangeState + '}';
    }
}
