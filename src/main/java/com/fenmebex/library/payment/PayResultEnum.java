/*
 * Gives each payment outcome an int code. value() converts a constant to its code, and parse
 * converts a code back to a constant.
 */
package com.fenmebex.library.payment;

public enum PayResultEnum {

    CANCELED(-1),//用户主动取消支付
    SUCCESS(0),//支付成功
    FAILED(1),//支付失败
    CONFIRM(2),//支付结果确认中
    UNINSTALL(3);//未安装

    private int value;

    private PayResultEnum(int value) {
        this.value = value;
    }

    /**
     * Maps a code back to its constant. A code outside -1 to 3, such as parse(7), falls to the
     * default and yields CANCELED, so an unrecognised code reads as a cancel.
     */
    public static PayResultEnum parse(int value) {
        PayResultEnum pre;
        switch (value) {
            case 0:
                pre = SUCCESS;
                break;
            case 1:
                pre = FAILED;
                break;
            case -1:
                pre = CANCELED;
                break;
            case 2:
                pre = CONFIRM;
                break;
            case 3:
                pre = UNINSTALL;
                break;
            default:
                pre = CANCELED;
                break;
        }
        return pre;
    }

    public int value() {
        return value;
    }
}
