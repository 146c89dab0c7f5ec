/*
 * Describes a payment-content call. ReqBody identifies the order and an optional cashier code, and
 * ResBody wraps a PayContent of signed payment parameters, which in turn nests a RiskItem.
 * RiskItem.toString renders its three fields as a JSON object string.
 */
package com.fenmebex.yichang.webservice.payhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 描述：获取连连支付内容
 */
public class GetLlPay extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/pay/getllpay";
    }

    public static class ReqBody {
        /**
         * Final and null, so the project type listed in the comment is never sent from this class.
         */
        public final String projectType = null;// 1汽车票，2火车票，3酒店，4组合产品，5门票
        public String memberId;
        public String orderId;                     // 订单号
        public String orderSerialId;//订单序列号
        public String cashierCode;//网银支付的值不传，其他为网银支付的code
    }

    public static class ResBody {
        public String isSuccess;                        // 是否成功（0否，1是）
        public String description;                  // 返回描述说明
        public PayContent payContent; // 支付内容
    }

    /** 支付内容 */
    public static class PayContent {
        /**
         * Final constant, so every PayContent reports pay_type "M" whatever else it holds.
         */
        public final String pay_type = "M";
        public String oid_partner;
        public String sign_type; // 签名方式 示例值|RSA
        public String sign; // 签名
        public String dt_order;// 订单时间
        public String no_order;// 订单号
        public String name_goods;// 商品名称
        public String info_order;// 订单描述
        public String money_order;// 交易金额
        public String notify_url;// 服务器异步通知页面路径
        public String valid_order;// 订单有效时间
        public String user_id;// 商户的用户ID
        public String busi_partner;// 商户业务类型
        public String card_no;// 卡号
        public RiskItem risk_item;
    }

    /** 附加参数 */
    public static class RiskItem {
        /** 商户用户唯一编号 */
        public String user_info_mercht_userno;
        /** 用户在商户系统中注册时间：YYYYMMDD格式 */
        public String user_info_dt_register;

        /** 商品类目 */
        public String frms_ware_category;

        /**
         * Builds the text by hand rather than through a serializer: each value is wrapped in
         * double quotes exactly as it stands, so values "a", "b", "c" give
         * {"user_info_mercht_userno":"a","user_info_dt_register":"b","frms_ware_category":"c"},
         * and a null field appears as the quoted text "null" because StringBuffer.append writes a
         * null string that way.
         */
        @Override
        public String toString() {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("{").append("\"user_info_mercht_userno\":").append("\"").append(user_info_mercht_userno).append("\",").append("\"user_info_dt_register\":").append("\"").append(user_info_dt_register).append("\",").append("\"frms_ware_category\":").append("\"").append(frms_ware_category).append("\"").append("}");
            return stringBuffer.toString();
        }
    }
}
