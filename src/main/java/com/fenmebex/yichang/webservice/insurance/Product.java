/*
 * Describes the insurance plan lookup: ReqBody sends a ticketPrice in yuan, and ResBody returns a
 * plan id, desc, premium, clmamt and clmmedamt, with each amount held as a string.
 */
package com.fenmebex.yichang.webservice.insurance;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 获取保险方案
 */
public class Product extends BaseHandler {

    /**
     * 请求体
     */
    public static class ReqBody {
        public float ticketPrice;//票价 以元为单位

        public ReqBody() {
        }
    }

    public static class ResBody {

        public String id;
        public String desc;
        public String premium;
        public String clmamt;
        public String clmmedamt;

        public ResBody() {
        }
    }

    @Override
    public String getModulePath() {
        return "/insurance/product";
    }
}
