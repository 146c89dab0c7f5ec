/*
 * Immutable event carrying the outcome of a third-party authorisation: which provider, the result
 * code and, on success, the auth code. All three are set once in the constructor.
 */
package com.fenmebex.library.thirdpartylogin;

/**
 * 第三方授权结果事件EventBus
 */
public class AuthResult {
    //登录类型，1-微信，2-QQ，3-支付宝
    private int loginType;
    //授权结果，0-成功，1-拒绝，2-取消，3-失败
    private int authResult;
    //授权码
    private String authCode;

    public AuthResult(int loginType, int authResult, String authCode) {
        this.loginType = loginType;
        this.authResult = authResult;
        this.authCode = authCode;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getAuthResult() {
        return authResult;
    }

    public String getAuthCode() {
        return authCode;
    }
}
