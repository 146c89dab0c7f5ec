package com.fenmebex.library.thirdpartylogin;

import android.app.Activity;

/**
 * 第三方登录基类，结果经 EventBus 以 AuthResult 发出（QQ 经其监听器）
 */
public abstract class ThirdPartyLogin {

    protected Activity mActivity;

    public ThirdPartyLogin(Activity activity) {
        mActivity = activity;
    }

    public abstract void login();
}
