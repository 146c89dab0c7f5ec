/*
 * Sends the card authentication and signing request of a bind-card flow, then routes the server's
 * reply. doInBackground reads five positional strings, adds the session token and, when one was
 * given, the bank card details, then sends the request under TRANS_CARDAUTHSIGN. onPostExecute
 * does nothing here; replies are handled in onResult.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.OrderInfo;
import com.zenbevio.secure.model.PayParams;
import com.zenbevio.secure.model.SessionInfo;
import com.zenbevio.secure.request.SecureRequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CardAuthTask extends SecureTaskBase {

    protected PayParams payParams = null;
    private Context context;
    private OrderInfo orderInfo;
    private BankItem bankItem;

    public CardAuthTask(Context context, PayParams payParams, String dialogMsg) {
        super(context, dialogMsg);
        this.context = context;
        this.payParams = payParams;
        this.orderInfo = payParams.getOrderInfo();
    }

    public CardAuthTask(Context context, PayParams payParams, String dialogMsg, BankItem bankItem) {
        super(context, dialogMsg);
        this.context = context;
        this.payParams = payParams;
        this.orderInfo = payParams.getOrderInfo();
        if (bankItem != null) {
            this.bankItem = bankItem;
        }
    }

    /**
     * 绑卡过程中的短信信息
     */
    @Override
    protected JSONObject doInBackground(String... str) {

        // Callers must pass at least five strings in this order: verify code, bound mobile,
        // validate, CVV2, user number.
        String verifyCode = str[0];
        String bindMob = str[1];
        String validate = str[2];
        String cvv2 = str[3];
        String oid_userno = str[4];
        SessionInfo sessionInfo = payParams.getSessionInfo();
        JSONObject req = SecureRequestHelper.buildParams(context, orderInfo);
        String token = sessionInfo.token;
        try {
            req.put("oid_userno", oid_userno);
            req.put("verify_code", verifyCode);
            req.put("bind_mob", bindMob);
            req.put("validate", validate);
            req.put("cvv2", cvv2);
            req.put("token", token);
            // Card fields are sent only when the four-argument constructor was given a non-null
            // bank item.
            if (bankItem != null) {
                req.put("card_no", bankItem.cardNo);
                req.put("cardtype", bankItem.cardType);
                req.put("id_type", bankItem.idType);
                req.put("id_no", bankItem.idNo);
                req.put("acct_name", bankItem.acctName);
                req.put("bankcode", bankItem.bankCode);
            }
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent.
            e.printStackTrace();
        }
        return SecureRequestHelper.request(context, req, orderInfo, TransCode.TRANS_CARDAUTHSIGN);
    }

    @Override
    public void onPostExecute(JSONObject response) {

    }

    /**
     * Called in place of the inherited result handling when ret_code ends with 888888.
     */
    public abstract void onAuthSkipped();

    /**
     * Optional hook, empty by default, called for replies whose binary_help contains the character
     * 1.
     */
    public void onBinaryHelp(JSONObject response) {

    }

    @Override
    public void onResult(JSONObject response, String ret_code, String ret_msg) {
        // On the skipped path super.onResult never runs. Otherwise a binary_help value such as
        // "01" contains "1", so onBinaryHelp runs first and the inherited handling runs after it.
        if (ret_code.endsWith("888888")) {
            onAuthSkipped();
        } else {
            String binary_help = response.optString("binary_help", "");
            if (binary_help.indexOf("1") >= 0) {
                onBinaryHelp(response);
            }

            super.onResult(response, ret_code, ret_msg);
        }
    }

}
