/*
 * Fetches, in the background, the agreement documents for a bank and payment product.
 * doInBackground builds the request from the order info, adds the version, bank and product
 * fields, and sends it. onPostExecute turns the response's agreement_list array into AgreementItem
 * objects and passes them to the subclass through onAgreementList. When the params, the order info
 * or the built request is missing, null is returned and nothing is delivered.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.model.AgreementItem;
import com.zenbevio.secure.model.OrderInfo;
import com.zenbevio.secure.model.PayParams;
import com.zenbevio.secure.request.SecureRequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AgreementListTask extends SecureTaskBase {

    private PayParams payParams;
    private String bankCode;
    /**
     * Read only when the product flag is "6", where it chooses "A" or "B".
     */
    private boolean productA = true;//默认A产品

    public AgreementListTask(Context context, String loadingHint, PayParams payParams, String bankCode, boolean productA) {
        super(context, loadingHint);
        this.payParams = payParams;
        this.bankCode = bankCode;
        this.productA = productA;
    }

    @Override
    protected JSONObject doInBackground(String... str) {
        JSONObject resultJSONObject = null;
        if (payParams != null) {
            OrderInfo orderInfo = payParams.getOrderInfo();
            if (orderInfo != null) {
                JSONObject req = SecureRequestHelper.buildParams(mContext, orderInfo);
                if (req != null) {
                    try {
                        req.put("api_version", "1.0");
                        req.put("bank_code", bankCode);
                        // Product mapping: flag "6" sends prod_id 45 with "A" or "B" taken from
                        // productA; flag "7" sends 49 with the flag itself; any other flag, e.g.
                        // "2", sends 10 with that flag.
                        if (orderInfo.flagPayProduct.equals("6")) {
                            req.put("prod_id", "45");
                            req.put("flag_pay_product", productA ? "A" : "B");
                        } else if (orderInfo.flagPayProduct.equals("7")) {
                            req.put("prod_id", "49");
                            req.put("flag_pay_product", orderInfo.flagPayProduct);
                        } else {
                            req.put("flag_pay_product", orderInfo.flagPayProduct);
                            req.put("prod_id", "10");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    resultJSONObject = SecureRequestHelper.request(mContext, req, orderInfo, null);
                }
            }
        }
        return resultJSONObject;
    }

    /**
     * Receives a list of AgreementItem, which is empty when the response has no agreement_list
     * array.
     */
    public abstract void onAgreementList(List agreeList);

    @Override
    public void onPostExecute(JSONObject response) {
        if (response != null) {
            // A response without the array still triggers the callback, with an empty list; only a
            // null response skips it.
            List agreeList = new ArrayList();
            if (agreeList != null) {
                JSONArray agreements = response.optJSONArray("agreement_list");
                if (agreements != null) {
                    int length = agreements.length();
                    // Declared outside the loop and cleared when getJSONObject fails, so such an
                    // entry stays an empty AgreementItem.
                    JSONObject jsonItem = null;
                    for (int i = 0; i < length; i++) {
                        try {
                            jsonItem = agreements.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonItem = null;
                        }
                        // Every array position yields exactly one item, so the list length equals
                        // the array length; missing keys become empty strings.
                        AgreementItem agreeItem = new AgreementItem();
                        if (jsonItem != null) {
                            agreeItem.title = jsonItem.optString("agreement_title", "");
                            agreeItem.url = jsonItem.optString("agreement_url", "");
                        }
                        agreeList.add(agreeItem);
                    }
                }
            }

            onAgreementList(agreeList);
        }
    }

}
