/*
 * Wraps the Tencent SDK login for an activity: the constructor creates the SDK instance from the
 * app id and the application context, and login() opens the login flow with scope "all", reporting
 * results to the listener given at construction.
 */
package com.fenmebex.library.thirdpartylogin.tencent;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.fenmebex.library.thirdpartylogin.ThirdPartyLogin;

public class TenCentLogin extends ThirdPartyLogin {
    private Tencent mTenCent;
    private IUiListener mLoginListener;

    public TenCentLogin(Activity activity, String tencentAppId, IUiListener listener) {
        super(activity);
        mLoginListener = listener;
        mTenCent = Tencent.createInstance(tencentAppId, activity.getApplicationContext());
    }

    @Override
    public void login() {
        mTenCent.login(mActivity, "all", mLoginListener);
    }
}
