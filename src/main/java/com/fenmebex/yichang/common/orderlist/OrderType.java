/*
 * String codes for two order time ranges: within one month and beyond.
 */
package com.fenmebex.yichang.common.orderlist;

public class OrderType {

    public static final String IN_ONE_MONTH = "0";
    public static final String OVER_ONE_MONTH = "1";
}
