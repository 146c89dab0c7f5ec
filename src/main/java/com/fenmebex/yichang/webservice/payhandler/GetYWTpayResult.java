/*
 * Describes the payment-result query: ReqBody sends only the order serial id, and ResBody returns
 * charset and version strings with the result details nested in RspData.
 */
package com.fenmebex.yichang.webservice.payhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 描述：汽车票一网通手机支付结果查询
 */
public class GetYWTpayResult extends BaseHandler {

    @Override
    public String getModulePath() {
        // The path ends in getYWTpayOrder rather than matching the class name.
        return "/pay/getYWTpayOrder";
    }

    public static class ReqBody {
        public String orderSerialId;
    }

    public static class ResBody {
        public String charset;
        public String version;
        public RspData rspData;
    }

    /**
     * Every result field, including amounts, dates and response codes, is a String, so checking
     * orderStatus or rspCode means comparing text.
     */
    public static class RspData {
        public String currency;
        public String orderNo;
        public String merchantNo;
        public String fee;
        public String orderStatus;
        public String rspMsg;
        public String discountAmount;
        public String settleTime;
        public String date;
        public String cardType;
        public String merchantPara;
        public String settleAmount;
        public String orderAmount;
        public String dateTime;
        public String bankDate;
        public String branchNo;
        public String settleDate;
        public String rspCode;
        public String bankSerialNo;
    }
}
