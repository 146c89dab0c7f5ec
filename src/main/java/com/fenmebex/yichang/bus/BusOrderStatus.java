package com.fenmebex.yichang.bus;

/**
 *
 *  1  出票中
 2  出票成功
 3  出票失败
 4  已退票
 */
public interface BusOrderStatus {

    /**
     * Codes are strings compared by value. They are not contiguous: 32, 100 and 105 follow 8.
     */
    public static final String IN_THE_TICKET = "1"; // 出票中
    public static final String TICKET_SUCCESS = "2";  // 出票成功
    public static final String TICKET_FAILED = "3";  // 出票失败
    public static final String REFUND_SUCCESS = "4";  // 退票成功
    public static final String CANCELLED = "5";  // 取消出票
    public static final String PAYED = "6"; // 已支付
    public static final String TICKET_LOCKED = "7"; // 锁票
    public static final String CANCELED_DUE_TO_TIMEOUT = "8"; // 超时取消
    public static final String ENDORSE_SUCCESSED = "32"; // 改签成功
    public static final String REFUNDING = "105"; // "待退票",
    public static final String PENDING_PAYMENT = "100"; // 待支付


}
