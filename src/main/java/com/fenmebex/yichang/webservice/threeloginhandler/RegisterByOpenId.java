/*
 * Describes the register-by-openId service call: its endpoint path, the request fields sent, and a
 * reply that adds an authorizeCode to the fields of RegisterMember's registration reply.
 */
package com.fenmebex.yichang.webservice.threeloginhandler;

import com.fenmebex.yichang.webservice.BaseHandler;
import com.fenmebex.yichang.webservice.memberhandler.RegisterMember;

public class RegisterByOpenId extends BaseHandler {
    @Override
    public String getModulePath() {
        return "/member/registerbyopenid";
    }

    public static class ResBody extends RegisterMember.ResBody
    {
        public String authorizeCode;
    }

    public static class ReqBody{

        public int loginType;

        //登陆码
        public String openId;

        public String tokenCode;

        public String access_token;

        public String mobileNo;

    }
}
