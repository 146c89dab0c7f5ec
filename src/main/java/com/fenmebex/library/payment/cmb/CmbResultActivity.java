/*
 * Activity opened with a data URI when a CMB payment returns. It takes the serialId query
 * parameter, asks the server for that payment's result through GetYWTpayResult, and turns the
 * answer into a CmbPay PayResult posted on EventBus. The success, error and cancel callbacks all
 * finish the activity, so it stays open only while one lookup runs.
 */
package com.fenmebex.library.payment.cmb;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.ErrorContent;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.DialogConfig;
import com.fenmebex.library.payment.PayResult;
import com.fenmebex.library.payment.PayResultEnum;
import com.fenmebex.library.payment.PayTypeEnum;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.webservice.payhandler.GetYWTpayResult;

import de.greenrobot.event.EventBus;

public class CmbResultActivity extends BaseActivity {
    private String mOrderId;
    /**
     * Taken from the serialId query parameter, and used as the key for the result request.
     */
    private String mOrderSerialId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        Intent intent = getIntent();
        Uri data = intent.getData();
        if (null != intent && null != data) {
            data.getScheme();
            data.getHost();
            data.getPath();
            // Query parameter names are case sensitive, so the URI must use exactly orderID and
            // serialId. A missing parameter gives null, and that null is passed on in the request
            // body.
            mOrderId = data.getQueryParameter("orderID");
            mOrderSerialId = data.getQueryParameter("serialId");
            Log.d(HttpTask.class.getSimpleName(), "onCreate: " + mOrderId + "**" + mOrderSerialId);
            getPayResult(mOrderSerialId);
        }

    }

    /**
     * Sends a single request keyed by the serial id. The anonymous HttpTask callbacks turn the
     * reply into an EventBus event, and startRequest() begins the request once the UI config is
     * attached.
     */
    public void getPayResult(String orderSerialId) {
        GetYWTpayResult.ReqBody reqBody = new GetYWTpayResult.ReqBody();
        reqBody.orderSerialId = orderSerialId;
        new HttpTask<GetYWTpayResult.ResBody>(this, new GetYWTpayResult(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetYWTpayResult.ResBody> successContent) {
                super.onSuccess(successContent);
                Response<GetYWTpayResult.ResBody> response = successContent.getResponse();
                GetYWTpayResult.ResBody resBody = response.getBody();
                // Only SUC0000 posts SUCCESS. Any other code, or no rspData, posts FAILED. Either
                // way the activity finishes.
                if (resBody.rspData != null && resBody.rspData.rspCode.equals("SUC0000")) {
                    EventBus.getDefault().post(new PayResult(PayTypeEnum.CmbPay, PayResultEnum.SUCCESS));
                    CmbResultActivity.this.finish();
                } else {
                    EventBus.getDefault().post(new PayResult(PayTypeEnum.CmbPay, PayResultEnum.FAILED));
                    CmbResultActivity.this.finish();
                }
            }

            // A cancelled request finishes the activity without posting any PayResult, so
            // subscribers get no event.
            @Override
            protected void onCancelled() {
                super.onCancelled();
                CmbResultActivity.this.finish();
            }

            @Override
            protected void onError(ErrorContent errorContent) {
                super.onError(errorContent);
                // Both branches post CANCELED, so whatever the header code, an error reaches
                // subscribers as a cancel rather than a failure.
                if (errorContent.getHeader().getRspCode().equals("0001")) {
                    EventBus.getDefault().post(new PayResult(PayTypeEnum.CmbPay, PayResultEnum.CANCELED));
                } else {
                    EventBus.getDefault().post(new PayResult(PayTypeEnum.CmbPay, PayResultEnum.CANCELED));
                }
                CmbResultActivity.this.finish();
            }
        }.appendUIConfig(DialogConfig.build()).startRequest();
    }
}
