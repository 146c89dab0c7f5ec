/*
 * Describes the delete-order call: the endpoint path plus a ReqBody with the same four identifying
 * fields as CancelOrder; no response type is declared here.
 */
package com.fenmebex.yichang.webservice.orderhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 描述：删除订单
 */
public class DeleteOrder extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/order/deleteorder";
    }

    public static class ReqBody {
        public String memberId;
        public String orderId;
        public String orderSerialId;
        public String projectType;
    }
}
