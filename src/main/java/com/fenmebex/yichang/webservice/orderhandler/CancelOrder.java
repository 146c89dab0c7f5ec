/*
 * Describes the cancel-order call: getModulePath gives its endpoint path, and ReqBody identifies
 * the order by member, order id, serial id and project type; no response type is declared here.
 */
package com.fenmebex.yichang.webservice.orderhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 描述：取消订单
 */
public class CancelOrder extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/order/cancelorder";
    }

    public static class ReqBody {
        public String memberId;
        public String orderId;
        public String orderSerialId;
        public String projectType;
    }
}
