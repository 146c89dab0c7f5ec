/*
 * Gives each payment channel a string code. PayResult stores that code, and parse turns a code
 * back into a constant.
 */
package com.fenmebex.library.payment;

public enum PayTypeEnum {

    None("0"),//不选择支付方式
    AliPay("1"),//支付宝支付
    WeChatPay("2"),//微信支付
    BankCardPay("3"),//银行卡支付（连连）
    CmbPay("6");//招行一网通支付

    private String value;

    private PayTypeEnum(String value) {
        this.value = value;
    }

    /**
     * A switch on a String throws NullPointerException when value is null. Any other code not
     * listed in a case, such as "3" or "9", yields AliPay.
     */
    public static PayTypeEnum parse(String value) {
        PayTypeEnum pte;
        switch (value) {
            case "1":
                pte = AliPay;
                break;
            case "2":
                pte = WeChatPay;
                break;
            case "0":
                pte = None;
                break;
            case "6":
                pte = CmbPay;
                break;
            default:
                pte = AliPay;
                break;
        }
        return pte;
    }

    public String  value() {
        return value;
    }
}
