/*
 * Parameter named user-agent whose value is supplied by the caller.
 */
package com.fenmebex.library.httpclient.params;

/**
 * 用户标识
 */
public class UserAgent extends HttpParam {

    public UserAgent(String value) {
        super("user-agent", value);
    }

}
