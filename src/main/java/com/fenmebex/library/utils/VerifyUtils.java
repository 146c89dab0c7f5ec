/*
 * Static checks that show a toast reading "no value for" plus the hint when a value is missing.
 * They return true when the value is missing, so a true result means the check failed.
 */
package com.fenmebex.library.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 验证数据正确性
 */
public class VerifyUtils {

    /**
     * 验证数据是否为空,为空则提示信息
     *
     * @return 为空时返回true
     */
    public static boolean checkNotEmpty(Context context, String text, String hint) {
        // TextUtils.isEmpty is true for both null and "", so either one triggers the toast.
        if (TextUtils.isEmpty(text)) {
            UiUtils.showToast(context, "no value for " + hint);
            return true;
        }
        return false;
    }

    /**
     * 验证数据是否为空,为空则提示信息
     *
     * @return 为空时返回true
     */
    public static boolean checkNotEmpty(Context context, Object text, String hint) {
        // Only null counts as missing here, since overloads are picked by static type; a String
        // passed as an Object comes here, so "" passes.
        if (null == text) {
            UiUtils.showToast(context, "no value for " + hint);
            return true;
        }
        return false;
    }
}
