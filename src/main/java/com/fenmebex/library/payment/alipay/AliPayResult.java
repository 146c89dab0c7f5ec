/*
 * Pulls the resultStatus and result values out of an Alipay SDK result string. All parsing happens
 * in the constructor, and the getters only read the two fields. Keys such as memo are dropped, and
 * a field stays null when the input is empty or its segment is missing or malformed.
 */
package com.fenmebex.library.payment.alipay;

import android.text.TextUtils;

/**
 * 支付宝结果解析，原始结果形如 resultStatus={9000};memo={...};result={...}
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Splits only before "key={", so a ';' inside a value stays in that value.
        for (String part : rawResult.split(";(?=\\w+=\\{)")) {
            int start = part.indexOf("={");
            if (start < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, start);
            // For "resultStatus={9000}", start is 12, so the key is "resultStatus" and the value
            // is "9000", cut between "={" and the final "}".
            String value = part.substring(start + 2, part.length() - 1);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
