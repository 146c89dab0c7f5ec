/*
 * Debug and info logging that calls android.util.Log only when BuildStatus.DEBUG is true.
 */
package com.fenmebex.library.utils;

import com.fenmebex.library.BuildStatus;

/**
 * 日志，仅在调试状态（BuildStatus.DEBUG）下输出
 */
public class Log {

    public static void d(String tag, String msg) {
        if (BuildStatus.DEBUG) {
            // String.valueOf turns a null message into "null", which android.util.Log would
            // otherwise reject.
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (BuildStatus.DEBUG) {
            android.util.Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        if (BuildStatus.DEBUG) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }
}
