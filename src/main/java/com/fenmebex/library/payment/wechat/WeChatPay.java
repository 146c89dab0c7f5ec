/*
 * Starts a WeChat payment through the Tencent open SDK, using order parameters that were prepared
 * beforehand. The constructor binds an IWXAPI to the app id in the parameters. pay() first checks
 * that WeChat is installed and that its API level supports payment. If either check fails, it
 * shows a toast and posts an UNINSTALL PayResult on the default EventBus. Otherwise it registers
 * the app id and sends a PayReq copied field by field from the parameters, and posts no result
 * itself.
 */
package com.fenmebex.library.payment.wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.library.payment.BasePay;
import com.fenmebex.library.payment.PayResult;
import com.fenmebex.library.payment.PayResultEnum;
import com.fenmebex.library.payment.PayTypeEnum;
import com.fenmebex.library.utils.Log;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.R;

import de.greenrobot.event.EventBus;

/**
 * 微信支付
 */
public class WeChatPay extends BasePay {

    private WeChatPayParams mPayParams;
    private IWXAPI mApi;

    public WeChatPay(Activity activity, WeChatPayParams payParams){
        super(activity);
       mPayParams = payParams;
       // The API object is created from the parameters' app id, so payParams must be non-null when
       // this constructor runs.
       mApi = WXAPIFactory.createWXAPI(mActivity, mPayParams.getAppId());
    }

    @Override
    public boolean isPayAppInstalled() {
        return mApi.isWXAppInstalled();
    }

    @Override
    public String getSdkVersion() {
        return null;
    }

    @Override
    public void pay() {
        if (!mApi.isWXAppInstalled()) {
            UiUtils.showToast(mActivity, R.string.payment_we_chat_not_installed_warning);
            EventBus.getDefault().post(new PayResult(PayTypeEnum.WeChatPay, PayResultEnum.UNINSTALL));
            return;
        }
        // An installed WeChat whose supported API level is below the SDK's pay threshold cannot
        // take a PayReq, and this case posts the same UNINSTALL result as a missing app.
        boolean isPaySupported = mApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            UiUtils.showToast(mActivity, R.string.payment_we_chat_payment_not_support_warning);
            EventBus.getDefault().post(new PayResult(PayTypeEnum.WeChatPay, PayResultEnum.UNINSTALL));
            return;
        }
        // The app id is registered just before the request is sent, so each pay() call registers
        // again before sendReq.
        mApi.registerApp(mPayParams.getAppId());
        Log.d("WeChatPay", JsonUtils.toJson(mPayParams));
        PayReq request = new PayReq();
        request.appId = mPayParams.getAppId();
        request.partnerId = mPayParams.getPartnerId();
        request.prepayId = mPayParams.getPrepayId();
        request.nonceStr = mPayParams.getNonceStr();
        request.timeStamp = mPayParams.getTimeStamp();
        request.packageValue = mPayParams.getPackageValue();
        request.sign = mPayParams.getSign();
        mApi.sendReq(request);
    }
}
