/*
 * Outgoing message envelope that pairs common fields (versions, platform, path, account) with a
 * generic business body. Gson reads the private fields directly when the object is turned into
 * JSON, so the field names become the JSON keys. Only the body is readable back through a getter.
 */
package com.fenmebex.library.httpservice.request;

import android.content.Context;

/**
 * 请求报文：公共字段加上业务数据body，整体序列化为JSON发送
 */
public class Request<T> {

    private String versionName;// 客户端版本名
    private String platformId;// 平台id
    private String modulePath;// 接口路径
    private T body;// 业务数据
    private String version;// 接口版本
    private String accountId;
    private String accountKey;

    /**
     * The Context argument is not stored; every other argument is kept as given, nulls included.
     */
    public Request(Context context, String versionName, String platformId, String modulePath, T body,
                   String version, String accountId, String accountKey) {
        this.versionName = versionName;
        this.platformId = platformId;
        this.modulePath = modulePath;
        this.body = body;
        this.version = version;
        this.accountId = accountId;
        this.accountKey = accountKey;
    }

    public T getBody() {
        return body;
    }
}
