/*
 * Describes password change: ReqBody sends memberId, oldPassword and newPassword; no ResBody is
 * declared.
 */
package com.fenmebex.yichang.webservice.memberhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

public class UpdatePassword extends BaseHandler {
    public UpdatePassword() {
    }

    public static class ReqBody{
        public String memberId;
        public String oldPassword;
        public String newPassword;
    }
    @Override
    public String getModulePath() {
        return "/member/updatepassword";
    }
}
