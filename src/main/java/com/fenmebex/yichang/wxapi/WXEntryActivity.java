/*
 * Builds the WeChat API object with the app id from AppConfig and passes each incoming intent to
 * it, which calls back onReq or onResp here. Replies to a login request become AuthResult events
 * on the default EventBus, leaving the handling to whichever subscribers listen. All other replies
 * are treated as share results and shown as a toast. Either way the activity then finishes.
 */
package com.fenmebex.yichang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenmebex.library.thirdpartylogin.AuthResult;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.config.AppConfig;

import de.greenrobot.event.EventBus;

/**
 * Receives WeChat login and share callbacks.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

/**
 * Created in onCreate; onNewIntent uses it too, so it relies on onCreate having run first.
 */
private IWXAPI mWxApi;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.mWxApi = WXAPIFactory.createWXAPI(WXEntryActivity.this,
                AppConfig.getTencentAppId());
        mWxApi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this one rather than the
        // first.
        this.setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only a default case exists, so every request type is ignored.
        switch (req.getType())
        {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp)
    {
        if (ConstantsAPI.COMMAND_SENDAUTH == resp.getType()) {
            // login authorization result
            SendAuth.Resp sendRsp = (SendAuth.Resp) resp;
            // ERR_AUTH_DENIED posts 1 as the second argument, ERR_USER_CANCEL 2 and ERR_OK 0, each
            // with the code from the reply; any other errCode matches no case and posts nothing.
            switch (sendRsp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    EventBus.getDefault().post(new AuthResult(1,
                            1, sendRsp.code));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EventBus.getDefault().post(new AuthResult(1,
                            2, sendRsp.code));
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    EventBus.getDefault().post(new AuthResult(1,
                            0, sendRsp.code));
            }
        } else {
            // share result
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    UiUtils.showToast(WXEntryActivity.this, R.string.share_result_denied);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    UiUtils.showToast(WXEntryActivity.this, R.string.share_result_canceled);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    UiUtils.showToast(WXEntryActivity.this, R.string.share_result_completed);
                    break;
                default:
                    UiUtils.showToast(WXEntryActivity.this, R.string.share_result_unknown);
                    break;
            }
        }
        // Reached on every path, so the activity closes after each reply it handles.
        finish();
    }
}
