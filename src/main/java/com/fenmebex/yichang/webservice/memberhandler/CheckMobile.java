/*
 * Describes the mobile number existence check: ReqBody sends mobileNo and ResBody returns only an
 * isSuccess string, whose meaning for an existing or unused number nothing here states.
 */
package com.fenmebex.yichang.webservice.memberhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 检测手机号是否存在
 */
public class CheckMobile extends BaseHandler {
    public CheckMobile() {
    }

    public static class ReqBody {
        public String mobileNo;

        public ReqBody() {
        }
    }

    public static class ResBody {
        public String isSuccess;

        public ResBody() {
        }
    }

    @Override
    public String getModulePath() {
        return "/member/checkmobile";
    }
}
