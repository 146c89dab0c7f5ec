/*
 * Describes the login-by-openId service call: its endpoint path, a request holding a loginType and
 * a code, and a reply carrying the member's ids, account and profile fields plus an access token
 * and authorizeCode.
 */
package com.fenmebex.yichang.webservice.threeloginhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

public class ThirdLogin extends BaseHandler {
    @Override
    public String getModulePath() {
        return "/member/loginbyopenid";
    }

    public static class ResBody
    {
        /**
         * isSuccess is typed String rather than boolean, as is gender below.
         */
        public String isSuccess;
        public String openId;
        public int openCode;
        public String mobileNo;
        public String memberId;

        public String access_token;

        //用户名
        public String loginName;

        //别名
        public String aliasName;

        //头图片
        public String headImage;

        public String gender;

        //邮箱
        public String email;

        //个性签名
        public String signature;

        //简介
        public String description;

        public String fullName;

        public String authorizeCode;

    }

    public static class ReqBody{

        public int loginType;

        //来源于sdk
        public String code;

    }
}
