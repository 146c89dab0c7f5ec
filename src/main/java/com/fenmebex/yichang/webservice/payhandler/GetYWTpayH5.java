/*
 * Same request and response shapes as GetYWTpay, under its own module path for the H5 form of that
 * payment.
 */
package com.fenmebex.yichang.webservice.payhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 描述：汽车票一网通H5支付
 */
public class GetYWTpayH5 extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/pay/getYWTpayH5";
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
