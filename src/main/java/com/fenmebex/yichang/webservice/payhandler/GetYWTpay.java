/*
 * Describes the mobile payment call for a bus-ticket order: ReqBody names the member and order
 * serial id, and ResBody returns a success flag and payment content.
 */
package com.fenmebex.yichang.webservice.payhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 描述：汽车票一网通手机支付
 */
public class GetYWTpay extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/pay/getYWTpay";
    }

    public static class ReqBody {
        public String memberId;
        public String orderSerialId;
    }

    public static class ResBody {
        public String isSuccess;                  // 状态（true、false）
        public String payContent;
    }
}
