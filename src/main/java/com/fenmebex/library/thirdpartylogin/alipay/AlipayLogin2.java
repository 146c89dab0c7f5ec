/*
 * Runs Alipay authorisation on a worker thread, turns the SDK's raw reply into an AuthResult, and
 * posts it on the UI thread through the default EventBus. The reply is parsed by AliPayResult, and
 * on success getAuthCode pulls the code out of its result value. Status 9000 maps to result 0 with
 * the code, and 6001 maps to 2 with no code. Any other status, including a missing one, maps to 3.
 */
package com.fenmebex.library.thirdpartylogin.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.fenmebex.library.payment.alipay.AliPayResult;
import com.fenmebex.library.thirdpartylogin.AuthResult;
import com.fenmebex.library.thirdpartylogin.ThirdPartyLogin;

import de.greenrobot.event.EventBus;

/**
 * 支付宝授权登录，结果以 AuthResult（登录类型3）在主线程发出
 */
public class AlipayLogin2 extends ThirdPartyLogin {

    private static final int LOGIN_TYPE_ALIPAY = 3;

    private String mAppId;

    public AlipayLogin2(Activity activity, String appId) {
        super(activity);
        mAppId = appId;
    }

    @Override
    public void login() {
        // The app id is concatenated as given, with no encoding.
        final String authInfo = "app_id=" + mAppId + "&scope=auth_user";
        // AuthTask blocks, so it runs on its own thread; the result goes back to the UI thread
        // because subscribers show toasts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(mActivity);
                AliPayResult result = new AliPayResult(authTask.auth(authInfo, true));
                String status = result.getResultStatus();
                final AuthResult authResult;
                if (TextUtils.equals(status, "9000")) {
                    authResult = new AuthResult(LOGIN_TYPE_ALIPAY, 0, getAuthCode(result.getResult()));
                } else if (TextUtils.equals(status, "6001")) {
                    authResult = new AuthResult(LOGIN_TYPE_ALIPAY, 2, null);
                } else {
                    authResult = new AuthResult(LOGIN_TYPE_ALIPAY, 3, null);
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(authResult);
                    }
                });
            }
        }).start();
    }

    /**
     * result 形如 success=true&auth_code=xxx&result_code=200
     */
    private static String getAuthCode(String result) {
        // A null result, for example when the reply had no result={...} part, gives a null auth
        // code even on status 9000.
        if (result != null) {
            for (String pair : result.split("&")) {
                if (pair.startsWith("auth_code=")) {
                    // For "success=true&auth_code=abc&result_code=200", the second pair matches
                    // and "abc" is returned.
                    return pair.substring("auth_code=".length());
                }
            }
        }
        return null;
    }
}
