/*
 * Reads the CHANNEL entry from the app's manifest meta-data through AppUtils.
 */
package com.fenmebex.library.httpservice.request;

import android.content.Context;

import com.fenmebex.library.utils.AppUtils;

/**
 * 渠道号工具
 */
public class ChannelUtils {

    /**
     * 读取AndroidManifest中meta-data CHANNEL的值
     */
    public static String getChannel(Context context) {
        // Bundle.getString returns null when the key is absent or its value is not a string.
        return AppUtils.getAppMetaData(context).getString("CHANNEL");
    }

}
