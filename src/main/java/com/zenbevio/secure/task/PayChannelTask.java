/*
 * Queries the fund type for the order's fund number in the background and passes the response's
 * payChnl string to the subclass through onPayChannel. Missing params, order info or a missing
 * built request give a null result, and a null response skips the callback.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.model.OrderInfo;
import com.zenbevio.secure.model.PayParams;
import com.zenbevio.secure.request.SecureRequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayChannelTask extends SecureTaskBase {

    private PayParams payParams;

    public PayChannelTask(Context context, PayParams payParams) {
        super(context);
        this.payParams = payParams;
    }

    @Override
    protected JSONObject doInBackground(String... str) {
        JSONObject resultJSONObject = null;
        if (payParams != null) {
            OrderInfo orderInfo = payParams.getOrderInfo();
            if (orderInfo != null) {
                //构造参数，查询资金类型
                JSONObject req = SecureRequestHelper.buildParams(mContext, orderInfo);
                if (req != null) {
                    try {
                        req.put("fund_no", orderInfo.fundNo);
                    } catch (JSONException e) {
                        // A failed put is only logged, and the request is still sent without
                        // fund_no.
                        e.printStackTrace();
                    }
                    resultJSONObject = SecureRequestHelper.request(mContext, req, orderInfo, TransCode.TRANS_GET_FUND_TYPE);
                }
            }
        }
        return resultJSONObject;
    }


    public abstract void onPayChannel(String payChnl);

    @Override
    public void onPostExecute(JSONObject response) {
        if (response != null) {
            // A response without payChnl delivers an empty string, never null.
            String payChnl = response.optString("payChnl", "");
            onPayChannel(payChnl);
        }
    }

}
