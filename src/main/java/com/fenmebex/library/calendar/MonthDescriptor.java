/*
 * Value object for one month of the picker, built once per month in init; the picker keeps it in
 * its months list and the adapter passes it to that month's MonthView.
 */
package com.fenmebex.library.calendar;

import java.util.Date;

/**
 * 日历中的一个月：年、月（Calendar.MONTH，从0开始）、当月第一天和显示的标题
 */
public class MonthDescriptor {
    private final int month;
    private final int year;
    private final Date date;
    private final String label;

    public MonthDescriptor(int month, int year, Date date, String label) {
        this.month = month;
        this.year = year;
        this.date = date;
        this.label = label;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public Date getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "MonthDescriptor{label='" + label + "', month=" + month + ", year=" + year + '}';
    }
}
