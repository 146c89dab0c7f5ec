/*
 * Describes the fee-rules query: ReqBody has no fields, and ResBody returns a success flag, a
 * description and a list of FeeRules, each holding two condition strings and a price.
 */
package com.fenmebex.yichang.webservice.payhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.util.List;

/**
 * 描述：获取手续费规则
 */
public class GetFeeRules extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/pay/getFeeRules";
    }

    public static class ReqBody {
    }

    public static class ResBody {
        public String isSuccess;                        // 是否成功（0否，1是）
        public String description;                      // 返回描述说明
        public List<FeeRules> feeRules;
    }

    /**
     * Declared without static, so each FeeRules instance needs an enclosing GetFeeRules instance.
     */
    public class FeeRules {
        public String condition1;
        public String condition2;
        public String price;
    }
}
