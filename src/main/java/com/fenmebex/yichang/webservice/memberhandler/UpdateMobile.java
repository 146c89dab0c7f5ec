/*
 * Describes a mobile number change: ReqBody sends tokenCode, memberId, oldMobileNo, newMobileNo
 * and password, and ResBody returns the member profile including authorizeCode and memberTypeId.
 */
package com.fenmebex.yichang.webservice.memberhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

public class UpdateMobile extends BaseHandler {
    public UpdateMobile() {
    }

    public static class ReqBody{
        public String tokenCode;
        public String memberId;
        public String oldMobileNo;
        /**
         * The old and new numbers sit in the same request together with tokenCode and password.
         */
        public String newMobileNo;
        public String password;
    }

    public static class ResBody{
        /**
         * memberId : string
         * mobileNo : string
         * loginName : string
         * aliasName : string
         * gender : 1
         * fullName : string
         * email : string
         * headImage : string
         * signature : string
         * authorizeCode : string
         * memberTypeId : 0
         */

        public String memberId;
        /**
         * The response has a single mobileNo field, with no separate old and new values as in the
         * request.
         */
        public String mobileNo;
        public String loginName;
        public String aliasName;
        public String gender;
        public String fullName;
        public String email;
        public String headImage;
        public String signature;
        public String authorizeCode;
        public String memberTypeId;
    }
    @Override
    public String getModulePath() {
        return "/member/updatemobile";
    }
}
