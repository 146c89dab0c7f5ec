/*
 * Set one suffix per date-time part for DateTimeUtils.formatDatetime. An empty string prints the
 * part with nothing after it, while null leaves the part out.
 */
package com.fenmebex.yichang.common.datetime;

/**
 * 日期时间各部分后的文字，例如月后的“月”、时后的“:”；为null的部分不输出
 */
public class DateSuffix {

    public String year;
    public String month;
    public String day;
    public String hour;
    public String minute;
    public String second;

    public DateSuffix(String year, String month, String day, String hour, String minute, String second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }
}
