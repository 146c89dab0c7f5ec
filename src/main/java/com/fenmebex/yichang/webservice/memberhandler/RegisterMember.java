/*
 * Describes registration: ReqBody sends mobileNo, password, tokenCode and resetCert, and ResBody
 * returns the new member's profile fields, matching the sample keys in its note.
 */
package com.fenmebex.yichang.webservice.memberhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 注册
 */
public class RegisterMember extends BaseHandler {

    public RegisterMember() {
    }

    public static class ReqBody{
        public String mobileNo;
        public String password;
        /**
         * tokenCode sits beside mobileNo, the same pairing that RecoverPassword and UpdateMobile
         * use.
         */
        public String tokenCode;
        public String resetCert;

    }

    public static class ResBody{
        /**
         * memberId : string
         * mobileNo : string
         * loginName : string
         * aliasName : string
         * gender : 0
         * fullName : string
         * email : string
         * headImage : string
         * signature : string
         */

        public String memberId;
        public String mobileNo;
        public String loginName;
        public String aliasName;
        /**
         * The sample shows gender as 0 without quotes, yet it is held as a String.
         */
        public String gender;
        public String fullName;
        public String email;
        public String headImage;
        public String signature;

        public ResBody() {
        }
    }
    @Override
    public String getModulePath() {
        return "/member/registermember";
    }
}
