/*
 * Describes rescheduling an order: ReqBody names the original order and the new run as a
 * GetBusSchedule.Schedule, and ResBody returns ids for both the original and the revised order.
 */
package com.fenmebex.yichang.webservice.orderhandler;

import com.fenmebex.yichang.webservice.BaseHandler;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusSchedule;

/**
 * 描述：订单改签
 */
public class ReviseOrder extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/order/reviseOrder";
    }

    public static class ReqBody {
        public String memberId;             // 会员ID
        public String originalOrderId;
        /**
         * Final constant, so every request goes out with siteType "1", the Android value in its
         * comment.
         */
        public final String siteType = "1";             // 终端类型  1安卓。2IOS
        public GetBusSchedule.Schedule ticketInfo;
    }

    public static class ResBody {
        public String isSuccess;                        // 是否成功（0否，1是）
        public String description;                  // 返回描述说明
        public String memberId;                     // 会员ID
        public String originalOrderId;
        public String revisedOrderSerialId;         // 附加订单序列号
        public String revisedOrderId;
    }
}
