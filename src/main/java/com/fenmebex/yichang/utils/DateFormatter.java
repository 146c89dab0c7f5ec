/*
 * Turns bus date-time strings or Date values into display text: times as hour and minute, dates as
 * month and day, and days relative to now. The time and date methods build a DateSuffix from
 * localized unit strings in the Context's resources and pass it, with the input, to
 * DateTimeUtils.formatDatetime. getDateFormatStr(Date) converts its Date to a string and delegates
 * to the String overload. getWeekFormatStr(String) goes the other way: it parses to a Date and
 * delegates. The relative-day methods compare against the current clock on every call, so the same
 * date gives different text on different days.
 */
package com.fenmebex.yichang.utils;

import android.content.Context;

import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.datetime.DateSuffix;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;

import java.util.Date;

/**
 * 时间格式帮助类
 */
public class DateFormatter {

    /**
     * In getTimeFormatStr any type other than TIME_TYPE_DIVISION, TIME_TYPE_COMPLETE included, gets
     * the localized hour and minute suffixes.
     */
    public static final int TIME_TYPE_DIVISION = 0x01;
    public static final int TIME_TYPE_COMPLETE = 0x02;

    /**
     * 16:46
     */
    public static String getTimeFormatStr(final Context context, final String busDateTime, final int dateFormatType) {

        DateSuffix dateSuffix;
        // Only an exact match with TIME_TYPE_DIVISION takes this branch. It puts ":" and "" in the
        // hour and minute slots, matching the 16:46 form in the method comment.
        if (dateFormatType == TIME_TYPE_DIVISION) {
            dateSuffix = new DateSuffix(null, null, null, ":", "", null);
        } else {
            String hour = context.getString(R.string.hour), minute = context.getString(R.string.minute);
            dateSuffix = new DateSuffix(null, null, null, hour, minute, null);
        }

        // The string from formatDatetime is returned as is; the StringBuffer below only copies it.
        String busDateStr = DateTimeUtils.formatDatetime(busDateTime, dateSuffix);

        StringBuffer sb = new StringBuffer();

        sb.append(busDateStr);

        return sb.toString();
    }

    /***
     * 4月5日
     */
    public static String getDateFormatStr(final Context context, final Date busDate) {
        // Converts the Date to DateTimeUtils' standard string first, so both overloads share the
        // month and day formatting of the String version.
        return getDateFormatStr(context, DateTimeUtils.formatStandDatetime(busDate));
    }

    /***
     * 4月5日
     */
    public static String getDateFormatStr(final Context context, final String busDate) {

        String month = context.getString(R.string.month);

        String day = context.getString(R.string.day);

        // Only the month and day slots are filled, with the R.string.month and R.string.day texts,
        // matching the 4月5日 form above.
        String busDateStr = DateTimeUtils.formatDatetime(busDate,  new DateSuffix(null, month, day, null, null, null));

        StringBuffer sb = new StringBuffer();

        sb.append(busDateStr);

        return sb.toString();
    }

    /***
     * 今天/明天/后天/星期
     */
    public static String getWeekFormatStr(final Context context, final String sDate) {

        // Parses with DateTimeUtils.parseFromDatetime and hands the Date to the overload below, so
        // both overloads follow the same day rules.
        Date date = DateTimeUtils.parseFromDatetime(sDate);

        return getWeekFormatStr(context, date);
    }

    /**
     * 今天/明天/后天/星期
     */
    public static String getWeekFormatStr(final Context context, final Date date) {

        StringBuffer sb = new StringBuffer();

        Date dateNow = new Date();

        // The day count comes from DateTimeUtils.daysBetweenTwoDates, with the current time first
        // and the target date second; a fresh Date is taken on each call.
        int days = DateTimeUtils.daysBetweenTwoDates(dateNow, date);

        // Only counts of 0, 1 and 2 get relative words. Any other count, such as 3 or -1, falls
        // through to the weekday text from DateTimeUtils.getWeek.
        if (days == 0) {
            sb.append(context.getResources().getString(R.string.date_today));
        } else if (days == 1) {
            sb.append(context.getResources().getString(R.string.date_tomorrow));
        } else if (days == 2) {
            sb.append(context.getResources().getString(R.string.date_day_after_tomorrow));
        } else {
            sb.append(DateTimeUtils.getWeek(date, true));
        }

        return sb.toString();
    }
    
    /**
     * 今天/明天/后天
     */
    public static String getWeekFormatStrNoWeek(final Context context, final Date date) {

        StringBuffer sb = new StringBuffer();

        Date dateNow = new Date();

        int days = DateTimeUtils.daysBetweenTwoDates(dateNow, date);

        if (days == 0) {
            sb.append(context.getResources().getString(R.string.date_today));
        } else if (days == 1) {
            sb.append(context.getResources().getString(R.string.date_tomorrow));
        } else if (days == 2) {
            sb.append(context.getResources().getString(R.string.date_day_after_tomorrow));
        }

        // There is no weekday fallback here: a count outside 0 to 2, for example 5, leaves the
        // buffer empty and the method returns "".
        return sb.toString();
    }
}
