/*
 * Installs a disk cache for HttpURLConnection responses in the given directory, capped at maxSize
 * bytes.
 */
package com.fenmebex.library.httpclient;

import android.net.http.HttpResponseCache;

import java.io.File;
import java.io.IOException;

/**
 * HTTP磁盘缓存
 */
public class CacheControl {

    /**
     * 开启HttpURLConnection的磁盘缓存
     *
     * @param maxSize  缓存大小（字节）
     * @param cacheDir 缓存目录
     */
    public static void enableHttpCache(long maxSize, File cacheDir) {
        try {
            HttpResponseCache.install(cacheDir, maxSize);
        } catch (IOException e) {
            // On IOException the stack trace is printed and requests run without a cache.
            e.printStackTrace();
        }
    }

}
