/*
 * Name-value pair that HttpClient sets as a request property on each connection.
 */
package com.fenmebex.library.httpclient.params;

/**
 * 一个HTTP请求头参数
 */
public class HttpParam {

    private String name;
    private String value;

    public HttpParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
