/*
 * Models the paged order-list query. ReqBody extends PageReqBody with member and category filters,
 * and ResBody pairs a PageInfo with a list of OrderData, each extending ViewTypeData and being
 * Serializable. The list fields start as empty ArrayLists, so a fresh holder has no null lists
 * until something assigns one.
 */
package com.fenmebex.yichang.webservice.orderhandler;

import com.fenmebex.library.httpservice.request.PageInfo;
import com.fenmebex.library.httpservice.request.PageReqBody;
import com.fenmebex.library.ui.freerecyclerview.ViewTypeData;
import com.fenmebex.library.utils.KeyValue;
import com.fenmebex.yichang.webservice.BaseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：订单列表查询
 */
public class GetOrderList extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/order/getOrderList";
    }

    public static class ReqBody extends PageReqBody {
        public String memberId;
        public String category;
        public String subCategory;      // 1汽车票、2火车票、3酒店、4组合产品、5门票

    }

    public static class ResBody {
        public PageInfo pageInfo;
        /**
         * Initialized to an empty list, so iterating a new ResBody yields zero orders instead of
         * throwing a NullPointerException.
         */
        public List<OrderData> orderList = new ArrayList<>();                                //订单信息列表
    }

    public static class OrderData extends ViewTypeData implements Serializable {
        public String orderState;                                   //订单处理状态
        public String orderStateName;                                   //订单状态名
        public String payExpireDate;                                //支付失效日期
        public String totalAmount;                                  //支付价格
        public String ifCanCancel;                        //是否可以取消
        public String ifCanPay;                           //是否可以支付
        public String isCanDelete;                        //是否可以删除
        public String ifCanEvaluation;
        public String arrStation;             //目的站
        public String orderId;
        public String orderSerialId;
        public String isRevisedOrder;                   // 是否为改签新订单
        /**
         * Final constant, so every OrderData reports projectType "1" whatever order it describes;
         * the project-type comment in GetLlPay lists 1 as bus tickets.
         */
        public final String projectType = "1";
        public String serverTime;
        public String destination;              //目的地
        public String departure;              //始发地
        public String dptStation;             //发车站
        public String dptDateTime;            //发车时间。格式范例：2016-01-01 09:59:00
        public String createTime;                    //订单创建时间
        /**
         * Both detail lists start empty and hold KeyValue pairs for the departure-date and payment
         * details of the order.
         */
        public List<KeyValue> dptTimeDetail = new ArrayList<>();                           //订单发车日期详细信息
        public List<KeyValue> orderPayDetail = new ArrayList<>();                           //订单支付详细信息
    }
}
