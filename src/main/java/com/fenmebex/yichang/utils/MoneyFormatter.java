/*
 * Formats a yuan amount with at most one decimal digit and drops the fraction for whole values;
 * the String overload parses its input and delegates to the float one.
 */
package com.fenmebex.yichang.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 人民币格式化
 */
public class MoneyFormatter {

    /**
     * 格式化人民币
     * 10 --> 10
     * 10.0 --> 10
     * 10.1 --> 10.1
     * 10.5 --> 10.5
     * 10.25 --> 10.2
     */
    public static String format(float source) {
        String rtn;
        // A whole value such as 10.0f gives 10.0 - 10 == 0 and prints through int as "10", with no
        // decimal point.
        if(source - (int)source == 0) {
            rtn = String.valueOf((int)source);
        }
        else {
            // "#.#" keeps one optional fraction digit with DecimalFormat's default HALF_EVEN
            // rounding and the default locale: 10.25 → "10.2", 10.04 → "10".
            DecimalFormat format = new DecimalFormat("#.#");
            rtn = format.format(source);
        }
        return rtn;
    }

    /**
     * 格式化人民币
     * 10 --> 10
     * 10.0 --> 10
     * 10.1 --> 10.1
     * 10.5 --> 10.5
     * 10.25 --> 10.2
     */
    public static String format(String source) {
        String rtn;
        if(TextUtils.isEmpty(source)) {
            rtn = "";
        }
        else {
            try {
                float fv = Float.parseFloat(source);
                rtn = format(fv);
            }
            catch (NumberFormatException e) {
                // Unparsable text such as "abc" comes back unchanged instead of throwing.
                rtn = source;
            }
        }
        return rtn;
    }

}
