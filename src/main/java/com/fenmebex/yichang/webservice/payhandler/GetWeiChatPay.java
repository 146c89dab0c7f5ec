package com.fenmebex.yichang.webservice.payhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 描述：获取微信支付参数
 */
public class GetWeiChatPay extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/pay/getweichatpay";
    }

    public static class ReqBody {
        public String memberId;
        public String orderSerialId;
    }

    /**
     * The values WeChat's PayReq needs. appId may be empty, and then the app's own WeChat app id
     * is used.
     */
    public static class ResBody {
        public String appId;
        public String partnerId;
        public String prepayId;
        public String packageValue;
        public String nonceStr;
        public String timeStamp;
        public String sign;
    }
}
