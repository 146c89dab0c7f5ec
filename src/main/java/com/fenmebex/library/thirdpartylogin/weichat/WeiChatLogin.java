/*
 * Starts a login through the WeChat open SDK: the constructor creates the API object and registers
 * the app id with it, and login() sends an authorization request for the user-info scope with a
 * fixed state string.
 */
package com.fenmebex.library.thirdpartylogin.weichat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenmebex.library.thirdpartylogin.ThirdPartyLogin;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.R;

public class WeiChatLogin extends ThirdPartyLogin {
    private IWXAPI mWXApi;

    public WeiChatLogin(Activity activity) {
        super(activity);
        mWXApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void login() {
        // If the app is not installed, no request is sent and the user gets a toast instead.
        if (!mWXApi.isWXAppInstalled()) {
            UiUtils.showToast(mActivity, R.string.third_party_login_we_chat_not_installed_warning);
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "CBD_WEICHAT_LOGIN";
        if (mWXApi != null) {
            mWXApi.sendReq(req);
        }
    }
}
