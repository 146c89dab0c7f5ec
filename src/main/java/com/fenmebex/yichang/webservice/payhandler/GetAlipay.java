/*
 * Describes the Alipay payment-content call: ReqBody identifies the order, and ResBody returns the
 * payment content as a single string.
 */
package com.fenmebex.yichang.webservice.payhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 描述：获取支付宝支付内容
 */
public class GetAlipay extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/pay/getalipay";
    }

    public static class ReqBody {
        /**
         * Final and null, so no request built from this class carries a project type.
         */
        public final String projectType = null;
        public String memberId;
        public String orderId;                     // 订单号
        public String orderSerialId;
    }

    public static class ResBody {
        public String payContent;                             // 支付内容
    }
}
