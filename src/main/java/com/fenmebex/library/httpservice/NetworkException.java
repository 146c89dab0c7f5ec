/*
 * Unchecked exception that carries only a message, so callers can throw it for bad network setup
 * without declaring it.
 */
package com.fenmebex.library.httpservice;

/**
 * 网络服务配置错误
 */
public class NetworkException extends RuntimeException {

    public NetworkException(String message) {
        super(message);
    }

}
