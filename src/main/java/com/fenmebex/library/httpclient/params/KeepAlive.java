/*
 * Fixed parameter pairing the name connection with the value keep-alive.
 */
package com.fenmebex.library.httpclient.params;

/**
 * 连接池
 */
public class KeepAlive extends HttpParam {

    public KeepAlive() {
        super("connection", "keep-alive");
    }

}
