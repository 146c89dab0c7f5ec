/*
 * Event object that carries a payment's channel and outcome as the raw codes of PayTypeEnum and
 * PayResultEnum, plus optional failure text. AliPay and CmbResultActivity build it and post it on
 * EventBus, and subscribers read the stored codes back through the getters.
 */
package com.fenmebex.library.payment;

import android.content.Context;
import android.text.TextUtils;

import com.fenmebex.yichang.R;

import java.io.Serializable;

/**
 * 支付结果事件EventBus
 */
public class PayResult implements Serializable{
    //支付方式，见PayTypeEnum.value()
    private String payType;
    //支付结果，-1-取消支付，0-支付成功,1-支付失败
    private int payResult;
    //返回的错误描述
    private String failedReason;

    public PayResult(PayTypeEnum payType, PayResultEnum payResult) {
        this.payType = payType.value();
        this.payResult = payResult.value();
    }

    public int getPayResult() {
        return payResult;
    }

    public String getPayType() {
        return payType;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    /**
     * If failedReason is null or empty, this falls back to the payment_failed string resource, so
     * a caller always gets text it can display.
     */
    public String getFailedReason(Context context) {
        return TextUtils.isEmpty(failedReason) ? context.getString(R.string.payment_failed) : failedReason;
    }
}
