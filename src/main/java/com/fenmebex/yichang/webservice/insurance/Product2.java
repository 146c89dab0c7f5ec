/*
 * Describes the insurance price lookup by ticket price and insurance type: ReqBody sends both, and
 * ResBody returns the price, product id, status flags and whether to buy.
 */
package com.fenmebex.yichang.webservice.insurance;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 根据票价和险种获取保险商品Id及价格
 */
public class Product2 extends BaseHandler {
    public Product2() {
    }

    public static class ReqBody{
        public float ticketPrice;//票价 以元为单位
        /**
         * An int with no initializer, so it defaults to 0 when never set; ticketPrice likewise
         * defaults to 0.0.
         */
        public int type;//险种类型
    }
    public static class ResBody{
        public String insurancePrice;//保险价格
        public String description;
        public String insuranceId;//保险商品Id
        public String isSuccess;//响应是否成功
        public String status;//响应状态
        public String isOpen;//是否需要投保此险种：0，不购买；1，购买
    }

    @Override
    public String getModulePath() {
        return "/insurance/getInsurancePrice";
    }
}
