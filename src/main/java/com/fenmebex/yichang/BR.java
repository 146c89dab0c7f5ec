/*
 * Declares a single integer id constant, _all, equal to zero.
 */
package com.fenmebex.yichang;

public class BR {
    public static final int _all = 0;
}
