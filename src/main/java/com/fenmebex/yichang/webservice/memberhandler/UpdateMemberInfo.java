/*
 * Describes a profile update: ReqBody sends memberId and the editable fields, and ResBody returns
 * isSuccess with the updated profile, including mobileNo, authorizeCode and memberTypeId, which
 * the request cannot set.
 */
package com.fenmebex.yichang.webservice.memberhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 修改基本信息
 */
public class UpdateMemberInfo extends BaseHandler {
    public UpdateMemberInfo() {
    }

    public static class ReqBody{
        public String memberId;
        /**
         * Named headerImage here while ResBody and the other member responses use headImage, so
         * code copying between them must map the name by hand.
         */
        public String headerImage;
        public String loginName;
        public String aliasName;
        public String fullName;
        public String signature;
        public String email;
        public String gender;
    }

    public static class ResBody{
        /**
         * isSuccess : 0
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

        public String isSuccess;
        public String memberId;
        public String mobileNo;
        public String loginName;
        public String aliasName;
        public String gender;
        public String fullName;
        public String email;
        public String headImage;
        public String signature;
        public String authorizeCode;
        /**
         * Held as a string although the sample shows 0 unquoted.
         */
        public String memberTypeId;
    }
    @Override
    public String getModulePath() {
        return "/member/updatememberinfo";
    }
}
