/*
 * Describes the query for available payment methods: ReqBody sends a fixed terminal type and the
 * project id, and ResBody returns a list of PayItem entries.
 */
package com.fenmebex.yichang.webservice.payhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：获取支付方式列表
 */
public class GetPayStatement extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/pay/getpaystatement";
    }

    public static class ReqBody {
        /**
         * Final constant, so every request reports siteType "2".
         */
        public final String siteType = "2";   // 终端类型
        public String projectId;                       // 项目ID 1汽车票，2火车票，3酒店，4组合产品，5门票
    }

    public static class ResBody {
        /**
         * Starts as an empty list, so a new ResBody has zero pay items rather than null.
         */
        public List<PayItem> payitemlist = new ArrayList<>();        // 支付列表
    }

    /**
     * Status, availability and selection are all strings: sort uses the 0/1/2 codes in its
     * comment, and canPay and isChecked hold "true" or "false" as text.
     */
    public static class PayItem {
        public String payMethod;                            // 支付方式
        public String payMethodName;                        // 支付方式名称
        public String payMethodDesp;                        // 支付方式描述
        public String sort;                                 // 状态 0禁用，1启用，2当前使用
        public String describe;                             // 描述
        public String shortDescribe;                        // 描述简写显示
        public String canPay;                               // 是否可以支付 true,false
        public String isChecked;                            // 是否选中 true,false 默认选中最上面的
    }
}
