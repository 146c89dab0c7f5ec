/*
 * Generic envelope for a service reply that pairs a Header with a typed body; HttpTask builds it
 * from the reply JSON with JsonUtils.buildType(Response.class, bodyClass).
 */
package com.fenmebex.library.httpservice.response;

import com.fenmebex.library.httpservice.utils.JsonUtils;

public class Response<T> {
    private Header header;// 头
    private T body;// 返回数据内容
    private boolean converted;

    public Header getHeader() {
        return header;
    }

    public T getBody() {
        if (body != null && !converted) {
            converted = true;
        }
        return body;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
