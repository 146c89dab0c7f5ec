/*
 * Describes the bus-ticket refund call: ReqBody names the member and the in-station order number,
 * and ResBody returns only a success flag held as a string.
 */
package com.fenmebex.yichang.webservice.orderhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 描述：汽车票退票
 */
public class RefundBusTicket extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/order/refundbusticket";
    }

    public static class ReqBody {
        public String memberId;
        public String serialId;// 站内订单号
    }

    public static class ResBody {
        public String isSuccess;                  // 状态（true、false）
    }
}
