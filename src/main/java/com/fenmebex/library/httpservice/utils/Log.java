/*
 * Wraps android.util.Log behind a static switch that stays off until readDebugState copies the
 * debug flag from BuildStatus; until then every call does nothing.
 */
package com.fenmebex.library.httpservice.utils;

import android.content.Context;

import com.fenmebex.library.BuildStatus;

/**
 * 网络请求日志，仅在调试状态（AndroidManifest中meta-data DEBUG为true）下输出
 */
public class Log {

    /**
     * False by default, so nothing is logged before readDebugState has been called.
     */
    private static boolean sDebug = false;

    public static void readDebugState(Context context) {
        BuildStatus.readDebug(context);
        sDebug = BuildStatus.DEBUG;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            // String.valueOf turns a null message into the text "null" before it reaches the
            // platform logger.
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}
