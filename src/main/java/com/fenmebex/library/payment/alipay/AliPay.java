/*
 * Alipay channel. pay() runs the SDK's PayTask on a new thread with the order string given at
 * construction, then maps the returned resultStatus to a PayResultEnum. It delivers that result
 * only as a PayResult posted on EventBus, never as a return value, so callers must subscribe
 * before calling pay().
 */
package com.fenmebex.library.payment.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.fenmebex.library.payment.BasePay;
import com.fenmebex.library.payment.PayResult;
import com.fenmebex.library.payment.PayResultEnum;
import com.fenmebex.library.payment.PayTypeEnum;

import de.greenrobot.event.EventBus;

/**
 * 功能: 支付宝支付
 */
public class AliPay extends BasePay {

    /**
     * The order string passed unchanged to PayTask.pay.
     */
    protected String mPayInfo;

    public AliPay(Activity activity, String payInfo) {
        super(activity);
        mPayInfo = payInfo;
    }

    @Override
    public void pay() {
        // The SDK call runs on a separately started thread, so pay() returns before any result
        // exists. The event is posted from that worker thread, so subscribers that touch views
        // must receive it on the main thread.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(mPayInfo, true);

                AliPayResult aliPayResult = new AliPayResult(result);
                aliPayResult.getResult();
                String status = aliPayResult.getResultStatus();
                // 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(status, "9000")) {
                    EventBus.getDefault().post(new PayResult(
                            PayTypeEnum.AliPay,
                            PayResultEnum.SUCCESS));
                } else if (TextUtils.equals(status, "8000")) {
                    EventBus.getDefault().post(new PayResult(
                            PayTypeEnum.AliPay,
                            PayResultEnum.CONFIRM));
                } else if (TextUtils.equals(status, "6001")) {
                    EventBus.getDefault().post(new PayResult(
                            PayTypeEnum.AliPay,
                            PayResultEnum.CANCELED));
                } else {
                    EventBus.getDefault().post(new PayResult(
                            PayTypeEnum.AliPay,
                            PayResultEnum.FAILED));
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds a new PayTask on each call, just to read its version.
     */
    @Override
    public String getSdkVersion() {
        PayTask payTask = new PayTask(mActivity);
        return payTask.getVersion();
    }

    /**
     * Returns true unconditionally, without querying the device.
     */
    @Override
    public boolean isPayAppInstalled() {
        return true;
    }
}
