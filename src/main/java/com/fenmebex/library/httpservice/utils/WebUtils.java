/*
 * Static network helpers. They read the connection type and whether a network is connected, sign a
 * request with an MD5 digest, and keep a clock offset for estimating server time. Signing builds
 * key=value pairs, sorts them, joins them with '&', appends the key and hashes the result. The
 * time helpers share sServerTimeOffset: setServerTime writes it and getServerTime reads it, and it
 * stays zero until a server time is set.
 */
package com.fenmebex.library.httpservice.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.fenmebex.library.utils.MD5;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 功能:网络工具类
 */
public class WebUtils {

    /**
     * 获取连接方式
     */
    public static int getNetworkTypeEnum(Context context) {
        // Returns 0 when there is no active network or its type is not listed below, the mobile
        // subtype for mobile data, and -1 for Wi-Fi, WiMAX or Ethernet.
        int netType = 0;// 无
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            // A network that is still connecting counts here, unlike in isNetworkConnected, which
            // requires isConnected.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        netType = networkInfo.getSubtype();// 在此的目的是获取TelephonyManager.NETWORK_TYPE_XXX
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_WIMAX:
                    case ConnectivityManager.TYPE_ETHERNET:
                        netType = -1;// 在此的目的是获取非TelephonyManager.NETWORK_TYPE_XXX
                        break;
                }
            }
        }
        return netType;
    }


    /**
     * 接口请签名验签
     *
     * @param serviceName 接口名
     * @param currentDate 请求时间
     * @param version     客户端版本号
     * @param accountId   用户id
     * @param accountKey  MD5 密钥
     */

    public static String getDigitalSign(String serviceName, long currentDate, String version, String accountId, String accountKey) {
        List<String> paramList = new ArrayList<String>();
        paramList.add("Version=" + version);
        paramList.add("AccountID=" + accountId);
        paramList.add("ServiceName=" + serviceName);
        paramList.add("ReqTime=" + currentDate);
        //默认升序
        Collections.sort(paramList);
        return getMD5WithAccountKey(paramList, accountKey);
    }

    private static String getMD5WithAccountKey(List<String> pList, String key) {
        StringBuilder sb = new StringBuilder();
        for (String s : pList) {
            sb.append(s).append("&");
        }
        String str = sb.toString();
        // Drops the trailing '&'; the list always holds four entries here, so the string is never
        // empty. For example, "A=1&B=2&" with key "k" becomes "A=1&B=2k" before hashing.
        str = str.substring(0, str.length() - 1);
        str = str + key;
        return MD5.md5(str);
    }


    /**
     * 验证网络连接是否开启
     *
     * @param context 上下文对象
     * @return true：连接已开启，false：没开启
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            // A null context is rejected at once with IllegalArgumentException.
            throw new IllegalArgumentException();
        }
        boolean isConnectedSuccess = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                isConnectedSuccess = true;
            }
        }
        return isConnectedSuccess;
    }


    // ===========================服务器时间==========================================

    /**
     * 格式化服务器的时间
     */
    public static final SimpleDateFormat SERVER_TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
            Locale.getDefault());
    /**
     * 与服务器的时间偏移量(毫秒)
     */
    private static long sServerTimeOffset;

    /**
     * 获取服务器的时间
     */
    public static long getServerTime() {
        // Before setServerTime succeeds, the offset is 0 and this returns local time.
        return System.currentTimeMillis() + sServerTimeOffset;
    }

    /**
     * 设置本地时间和服务器时间的偏移
     *
     * @param serverTime 服务器时间,格式为yyyy-MM-dd HH:mm:ss.SSS
     */
    public static void setServerTime(String serverTime) {
        // A null or empty string leaves the offset unchanged, and so does a ParseException, which
        // is only printed. Example: parsing 10:00:05.000 when the local clock reads 10:00:00.000
        // gives an offset of +5000 ms.
        if (!TextUtils.isEmpty(serverTime)) {
            try {
                long serverDt = SERVER_TIME_FORMATTER.parse(serverTime).getTime();
                long nowDt = System.currentTimeMillis();
                //服务器的毫秒数减去当前的毫秒数，得到偏移量
                sServerTimeOffset = serverDt - nowDt;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

}
