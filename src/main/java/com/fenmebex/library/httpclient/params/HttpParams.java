/*
 * Ordered list of HttpParam headers; getHttpParams returns the live list, so changes made through
 * it reach later requests.
 */
package com.fenmebex.library.httpclient.params;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTP请求头参数集合
 */
public class HttpParams {

    private List<HttpParam> mHttpParams = new ArrayList<HttpParam>();

    public void addHttpParam(HttpParam httpParam) {
        mHttpParams.add(httpParam);
    }

    public List<HttpParam> getHttpParams() {
        return mHttpParams;
    }

}
