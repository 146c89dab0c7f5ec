/*
 * Parameter named cache-control whose value is supplied by the caller.
 */
package com.fenmebex.library.httpclient.params;

/**
 * 缓存控制
 */
public class CacheControl extends HttpParam {

    public CacheControl(String value) {
        super("cache-control", value);
    }

}
