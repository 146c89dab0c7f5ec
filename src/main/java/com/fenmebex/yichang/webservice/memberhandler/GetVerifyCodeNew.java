/*
 * Describes the newer verification code request, which adds a checkCode to the same mobileNo,
 * typeId and fixed null projectType fields; its VerifyCodeType holds the same three values as the
 * one in GetVerifyCode but is a separate type, so editing one leaves the other unchanged.
 */
package com.fenmebex.yichang.webservice.memberhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 获取验证码--新接口
 */
public class GetVerifyCodeNew extends BaseHandler {

    public static final String appendStr = "APPEND_STR_PLACEHOLDER";
    public GetVerifyCodeNew() {
    }

    public static class ReqBody {
        public final String projectType = null; // 项目类型（1网络，2运营，3保险）
        public String mobileNo; // 手机号码
        public String typeId; //String 类型1注册2忘记密码3修改手机号
        public String checkCode; // 校验码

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
        return "/member/getverifycodeNew";
    }
}
