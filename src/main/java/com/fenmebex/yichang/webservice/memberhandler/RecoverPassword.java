/*
 * Describes password reset: ReqBody sends a tokenCode, mobileNo and newPassword; no ResBody is
 * declared.
 */
package com.fenmebex.yichang.webservice.memberhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 重设密码
 */
public class RecoverPassword extends BaseHandler {
    public RecoverPassword() {
    }

    public static class ReqBody{
        public String tokenCode;
        public String mobileNo;
        public String newPassword;
    }
    @Override
    public String getModulePath() {
        return "/member/recoverpassword";
    }
}
