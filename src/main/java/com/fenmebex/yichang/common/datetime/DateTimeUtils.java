/*
 * Every string input goes through parseFromDatetime, so formatDatetime, clearDate and
 * toStandDatetime all return their input unchanged when no pattern matches. Each call builds its
 * own SimpleDateFormat, so no formatter instance is shared between callers. All Calendar work uses
 * Calendar.getInstance(), which takes the default time zone and locale.
 */
package com.fenmebex.yichang.common.datetime;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;

import com.fenmebex.library.ui.stylestring.StyleString;
import com.fenmebex.library.ui.stylestring.StyleStringBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具，服务端的标准格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateTimeUtils {

    private static final String STAND_DATETIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_ONLY = "yyyy-MM-dd";

    /**
     * 可以解析的格式，依次尝试
     */
    private static final String[] PARSE_PATTERNS = {
            STAND_DATETIME, "yyyy-MM-dd HH:mm", DATE_ONLY,
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"
    };

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * 解析日期时间字符串，无法解析时返回null
     */
    public static Date parseFromDatetime(String datetime) {
        if (TextUtils.isEmpty(datetime)) {
            return null;
        }
        // The first pattern that parses wins, and parse(String) ignores text after the pattern
        // ends. Longer patterns must therefore come first, or "yyyy-MM-dd" would accept
        // "2017-04-05 16:46:00" and drop the time. For example, "2017/04/05" fails the three dash
        // patterns and the two slash patterns with a time, then matches "yyyy/MM/dd".
        for (String pattern : PARSE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                // With lenient parsing off, out-of-range fields such as month 13 fail here, so the
                // next pattern is tried. Lenient parsing would roll the value into the next year
                // instead.
                format.setLenient(false);
                return format.parse(datetime.trim());
            } catch (ParseException e) {
                // 尝试下一个格式
            }
        }
        return null;
    }

    /**
     * 格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatStandDatetime(Date date) {
        return new SimpleDateFormat(STAND_DATETIME, Locale.CHINA).format(date);
    }

    /**
     * 格式化为 yyyy-MM-dd
     */
    public static String formatWithoutTime(Date date) {
        return new SimpleDateFormat(DATE_ONLY, Locale.CHINA).format(date);
    }

    /**
     * 按后缀拼出日期时间的各部分，后缀为null的部分不输出。年月日不补零，时分秒补足两位，
     * 例如 "2017-04-05 16:46:00" 配 (null, "月", "日", null, null, null) 得到 "4月5日"，
     * 配 (null, null, null, ":", "", null) 得到 "16:46"。无法解析时原样返回。
     */
    public static String formatDatetime(String datetime, DateSuffix suffix) {
        Date date = parseFromDatetime(datetime);
        if (date == null) {
            return datetime;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        StringBuilder sb = new StringBuilder();
        // suffix must be non-null. Parts always come out in the order year, month, day, hour,
        // minute, second, whatever suffixes are set.
        if (suffix.year != null) {
            sb.append(calendar.get(Calendar.YEAR)).append(suffix.year);
        }
        if (suffix.month != null) {
            // Calendar.MONTH counts from 0, so April reads as 3 and prints as 4.
            sb.append(calendar.get(Calendar.MONTH) + 1).append(suffix.month);
        }
        if (suffix.day != null) {
            sb.append(calendar.get(Calendar.DAY_OF_MONTH)).append(suffix.day);
        }
        if (suffix.hour != null) {
            // HOUR_OF_DAY runs from 0 to 23, so 16:46 prints as "16", not "04".
            sb.append(twoDigits(calendar.get(Calendar.HOUR_OF_DAY))).append(suffix.hour);
        }
        if (suffix.minute != null) {
            sb.append(twoDigits(calendar.get(Calendar.MINUTE))).append(suffix.minute);
        }
        if (suffix.second != null) {
            sb.append(twoDigits(calendar.get(Calendar.SECOND))).append(suffix.second);
        }
        return sb.toString();
    }

    /**
     * 去掉日期只留时间，例如 "2017-04-05 16:46:00" 得到 "16:46"（withSecond为true时 "16:46:00"）。
     * 无法解析时原样返回。
     */
    public static String clearDate(String datetime, boolean withSecond) {
        Date date = parseFromDatetime(datetime);
        if (date == null) {
            return datetime;
        }
        // Seconds are dropped by choosing the shorter pattern, not by rounding: "16:46:59" gives
        // "16:46".
        return new SimpleDateFormat(withSecond ? "HH:mm:ss" : "HH:mm", Locale.CHINA).format(date);
    }

    /**
     * 同一天的0点
     */
    public static Date clearTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 两个日期相差的天数（只按日历日计算，忽略时间），to在from之后为正
     */
    public static int daysBetweenTwoDates(Date from, Date to) {
        // Both ends are moved to midnight first. For example, from 2017-04-05 23:00 to 2017-04-06
        // 01:00 is only 2 hours apart but gives 1, and swapping the two dates gives -1.
        long diff = clearTime(to).getTime() - clearTime(from).getTime();
        // 四舍五入，夏令时切换的日子只有23或25小时
        return (int) Math.round(diff / 86400000.0);
    }

    /**
     * days天之后的同一时刻，days可为负
     */
    public static Date getDateLater(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // add carries into the month and year: 2017-01-31 plus 1 day gives 2017-02-01, and plus
        // -31 days gives 2016-12-31.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * 星期几：isShort为true时为“周三”，否则为“星期三”
     */
    public static String getWeek(Date date, boolean isShort) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK_NAMES
        // from "日". A Wednesday gives 4, then index 3, which is "三".
        String name = WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        return (isShort ? "周" : "星期") + name;
    }

    /**
     * 时长文字，例如 "1小时05分30秒"（不足1小时时为 "05分30秒"），数字和单位分别着色
     */
    public static Spanned formatTimeDuration(Context context, long millis, int numberColor, int unitColor) {
        // Integer division drops leftover milliseconds, and negative input is clamped to 0. For
        // example, 3930500 ms gives 3930 s, which is 1 h, 5 min and 30 s, shown as "1小时05分30秒".
        // Hours are not padded and have no upper limit, because there is no day unit.
        long totalSeconds = Math.max(0, millis / 1000);
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        StyleStringBuilder builder = new StyleStringBuilder();
        if (hours > 0) {
            builder.append(new StyleString(String.valueOf(hours)).setTextColor(numberColor));
            builder.append(new StyleString("小时").setTextColor(unitColor));
        }
        // Minutes and seconds are always below 60 here, so the int cast keeps their value.
        builder.append(new StyleString(twoDigits((int) minutes)).setTextColor(numberColor));
        builder.append(new StyleString("分").setTextColor(unitColor));
        builder.append(new StyleString(twoDigits((int) seconds)).setTextColor(numberColor));
        builder.append(new StyleString("秒").setTextColor(unitColor));
        return builder.build();
    }

    /**
     * 把各种格式的日期时间字符串转成标准格式 yyyy-MM-dd HH:mm:ss，无法解析时原样返回
     */
    public static String toStandDatetime(String datetime) {
        Date date = parseFromDatetime(datetime);
        return date == null ? datetime : formatStandDatetime(date);
    }

    /**
     * Only values 0 to 9 get a leading zero, so 5 becomes "05" and 46 stays "46".
     */
    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
