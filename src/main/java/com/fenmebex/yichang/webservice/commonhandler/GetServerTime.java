/*
 * Describes the server time call: there is no ReqBody, and ResBody holds serverTime as a string
 * whose format nothing here fixes.
 */
package com.fenmebex.yichang.webservice.commonhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 获取服务器时间
 */
public class GetServerTime extends BaseHandler {
    public GetServerTime() {
    }

    public static class ResBody {
        public String serverTime;

        public ResBody() {
        }
    }

    @Override
    public String getModulePath() {
        return "/common/getservertime";
    }
}
