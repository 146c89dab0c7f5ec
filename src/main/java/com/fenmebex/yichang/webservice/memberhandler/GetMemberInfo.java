/*
 * Describes member lookup: ReqBody sends memberId and mobileNo with a fixed queryType, and ResBody
 * returns the member's profile fields; ResBody is Serializable, so it can be written through Java
 * serialization.
 */
package com.fenmebex.yichang.webservice.memberhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.io.Serializable;

/**
 * 根据会员ID或手机号获得会员基本信息
 */
public class GetMemberInfo extends BaseHandler {
    public GetMemberInfo() {
    }

    public static class ReqBody {
        public String memberId;
        public String mobileNo;
        /**
         * Final, so every instance carries "0"; by the note beside it that means lookup by
         * memberId.
         */
        public final String queryType = "0";// 查询方式 (0:memberId, 1:登陆手机号, 2:绑定手机号)

        public ReqBody() {
        }
    }

    public static class ResBody implements Serializable {
        public String memberId; //会员ID
        public String mobileNo; //登录手机号
        public String loginName; //登录名
        public String aliasName; // 别名
        public String gender; // 性别
        public String fullName; // 真实姓名
        public String email; // 电子邮箱地址
        public String headImage; // 头像
        public String signature; // 个性签名
        public String authorizeCode; // API授权码

        public ResBody() {
        }
    }

    @Override
    public String getModulePath() {
        return "/member/getmemberinfo";
    }
}
