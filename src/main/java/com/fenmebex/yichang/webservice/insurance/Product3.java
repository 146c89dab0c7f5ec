/*
 * Describes the order-time fee and insurance lookup: ReqBody identifies the station by id and code
 * plus the ticket price, and ResBody returns the fee, the insurance product id and price, and
 * separate status fields for the insurance part and for the whole response.
 */
package com.fenmebex.yichang.webservice.insurance;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 下单时获取手续费和保险商品id及价格
 */
public class Product3 extends BaseHandler {

    public Product3() {
    }

    public static class ReqBody{
        public String stationId;//站Id
        public String stationCode;//站的代码
        public float ticketPrice;//票价
    }

    public static class ResBody{
        public String insuranceStatus;//保险响应状态
        public String isSuccess;//响应成功
        public String message;
        public String insuranceIsOpen;//保险是否打开:1:需要，0:不需要
        public String feePrice;//手续费
        public String insuranceId;//保险商品Id
        public String description;//响应描述
        public String insurancePrice;//保险费
    }
    @Override
    public String getModulePath() {
        return "/order/getFeeAndInsurance";
    }
}
