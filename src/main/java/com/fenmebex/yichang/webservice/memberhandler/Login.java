/*
 * Describes login: ReqBody sends mobileNo, password and authorizeCode, and ResBody returns the
 * member profile, a memberTypeId code and the API authorizeCode.
 */
package com.fenmebex.yichang.webservice.memberhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

public class Login extends BaseHandler {

    public Login() {
    }

    public static class ReqBody {
        public String mobileNo;
        public String password;
        public String authorizeCode;

        public ReqBody() {
        }
    }

    public static class ResBody {
        public String memberId; // 会员id
        public String mobileNo; // 会员手机号码
        public String loginName; //登录名
        public String aliasName; // 会员昵称
        public String gender; // 性别
        public String fullName; // 真实姓名
        public String email; // 电子邮箱地址
        public String headImage; // 头像
        public String signature; // 个性签名
        /**
         * A string code, not a number; compare with values such as "1" rather than the int 1.
         */
        public String memberTypeId; // 0 不保存，1 实名，2 客户，3VIP，4 积分客户
        public String authorizeCode; // API授权码

        public ResBody() {
        }
    }

    @Override
    public String getModulePath() {
        return "/member/login";
    }
}
