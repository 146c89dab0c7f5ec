/*
 * Describes the verification code request: ReqBody sends mobileNo and a typeId, and VerifyCodeType
 * lists the three typeId values to put in it.
 */
package com.fenmebex.yichang.webservice.memberhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 获取验证码
 */
public class GetVerifyCode extends BaseHandler {

    public GetVerifyCode() {
    }

    public static class ReqBody {
        /**
         * Final and set to null, so this field is null in every instance and cannot be assigned.
         */
        public final String projectType = null; // 项目类型（1网络，2运营，3保险）
        public String mobileNo; // 手机号码
        public String typeId; //String 类型1注册2忘记密码3修改手机号

        public ReqBody() {
        }
    }

    public interface VerifyCodeType {
        String REGISTER = "1";
        String RECOVER_PASSWORD = "2";
        String CHANGE_PHONE_NUMBER = "3";
    }

    @Override
    public String getModulePath() {
        return "/member/getverifycode";
    }
}
