/*
 * Serializable pair of strings, both public and mutable, set by the constructor.
 */
package com.fenmebex.library.utils;

import java.io.Serializable;

/**
 * 键值对，例如订单信息中的“订单号: 123”
 */
public class KeyValue implements Serializable {

    public String key;

    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
