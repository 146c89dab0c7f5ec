/*
 * Default parameter set: adds keep-alive only on Android FROYO or later, then always adds
 * cache-control no-cache.
 */
package com.fenmebex.library.httpclient.params;

import android.os.Build;

/**
 * 缺省参数
 */
public class DefaultHttpParams extends HttpParams{

    public DefaultHttpParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // 连接池
            addHttpParam(new KeepAlive());
        }
        // 缓存时间控制
        addHttpParam(new CacheControl("no-cache"));
    }

}
