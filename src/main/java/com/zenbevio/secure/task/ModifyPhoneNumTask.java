/*
 * Sends a verification code and an agreement number to change the bound phone number, adding the
 * user number and token from the pay params' user info, under TRANS_VERIFYCODE_MODIY_PHONE_NUM.
 * When params, order info, user info or the built request is missing, it returns null and sends
 * nothing. Its onPostExecute does nothing with the response.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.model.OrderInfo;
import com.zenbevio.secure.model.PayParams;
import com.zenbevio.secure.model.UserInfo;
import com.zenbevio.secure.request.SecureRequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneNumTask extends AsyncTaskBase {

    public ModifyPhoneNumTask(Context context, PayParams payParams) {
        super(context);
        // payParams is an inherited field, set here rather than passed to the superclass.
        this.payParams = payParams;
    }

    @Override
    protected JSONObject doInBackground(String... str) {
        JSONObject jsonObject = null;
        if (payParams != null) {
            OrderInfo orderInfo = payParams.getOrderInfo();
            UserInfo userInfo = payParams.getUserInfo();
            if (orderInfo != null && userInfo != null) {
                // Callers pass the agreement number first and the verify code second.
                String noAgree = str[0];
                String verifyCode = str[1];
                // 构建请求参数
                JSONObject req = SecureRequestHelper.buildParams(mContext, orderInfo);
                if (req != null) {
                    try {
                        req.put("oid_userno", userInfo.oidUserno);
                        req.put("token", userInfo.token);
                        req.put("verify_code", verifyCode);
                        req.put("no_agree", noAgree);
                    } catch (JSONException e) {
                        // A failed put is only logged, and the request is still sent.
                        e.printStackTrace();
                    }
                    jsonObject = SecureRequestHelper.request(mContext, req, orderInfo, TransCode.TRANS_VERIFYCODE_MODIY_PHONE_NUM);
                }
            }
        }
        return jsonObject;
    }

    @Override
    public void onPostExecute(JSONObject response) {

    }


}
