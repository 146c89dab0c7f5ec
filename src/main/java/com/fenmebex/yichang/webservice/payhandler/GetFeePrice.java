/*
 * Describes the fee lookup: ReqBody sends a ticket price and an area, and ResBody returns a
 * success flag, a description and the fee.
 */
package com.fenmebex.yichang.webservice.payhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 描述：获取手续费
 */
public class GetFeePrice extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/pay/getFeePrice";
    }

    public static class ReqBody {
        /**
         * Prices are floats here, so an unset ticketPrice or feePrice reads 0.0f.
         */
        public float ticketPrice;                 // 票价
        public String area;
    }

    public static class ResBody {
        public String isSuccess;                        // 是否成功（0否，1是）
        public String description;                  // 返回描述说明
        public float feePrice;                    // 手续费
    }
}
