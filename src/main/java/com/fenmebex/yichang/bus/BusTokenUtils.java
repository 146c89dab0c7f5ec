/*
 * Builds the daily token for bus ticket queries by joining the current date, as eight digits in
 * UTC+8, to a string resource and hashing the result with MD5.
 */
package com.fenmebex.yichang.bus;

import android.content.Context;

import com.fenmebex.library.utils.MD5;
import com.fenmebex.yichang.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 车票查询接口的token：MD5(北京时间当天日期yyyyMMdd + 字符串资源bus_token_key)，32位小写十六进制
 */
public class BusTokenUtils {

    public static String getToken(Context context) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Fixing the zone keeps the date the same on devices set to any zone, so a device on UTC
        // does not produce the previous day's token before 08:00 Beijing time.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return MD5.md5(format.format(new Date()) + context.getString(R.string.bus_token_key));
    }
}
