/*
 * Starts a bank-card payment through MobileSecurePayer with a prepared parameter string, then
 * turns the SDK's reply into a PayResult posted on the default EventBus. The constructor builds a
 * Handler that pay() passes to the payer. The reply reaches that Handler as a String in
 * Message.obj, and dealPayResult maps its ret_code to SUCCESS, CONFIRM or FAILED, adding a failure
 * reason for some codes. Two static helpers check and format card numbers written in
 * space-separated groups of four.
 */
package com.fenmebex.library.payment.lianlian;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenmebex.library.payment.BasePay;
import com.fenmebex.library.payment.PayResult;
import com.fenmebex.library.payment.PayResultEnum;
import com.fenmebex.library.payment.PayTypeEnum;
import com.fenmebex.yichang.R;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class LianLian extends BasePay {

    private final String TAG = LianLian.class.getName();


    /**
     * Reply codes compared against ret_code in dealPayResult; any code not listed here, including
     * a missing one, ends as FAILED with no reason.
     */
    public static final String RET_CODE_SUCCESS = "0000";
    public static final String RET_CODE_PROCESS = "2008";
    public static final String RET_CODE_CARD_ERROR = "1004";
    public static final String RET_CODE_CARD_INVALID = "1100";
    public static final String RET_CODE_CARD_NOT_SUPPORT = "1503";


    /**
     * Created in the constructor, so it is bound to the Looper of the thread that constructs this
     * object; that thread must have a Looper, since Handler() throws without one.
     */
    private Handler mHandler;
    private String mLlPayParams;


    public LianLian(Activity activity, String llPayParams) {
        super(activity);
        this.mHandler = createHandler();
        this.mLlPayParams = llPayParams;
    }

    @Override
    public void pay() {
        com.fenmebex.library.utils.Log.d(TAG, mLlPayParams);
        MobileSecurePayer msp = new MobileSecurePayer();
        // mHandler is handed over so the reply can be delivered to its handleMessage, which passes
        // msg.obj to dealPayResult.
        msp.payTravle(mLlPayParams, mHandler, 1, mActivity, false);
    }

    @Override
    public String getSdkVersion() {
        return null;
    }

    @Override
    public boolean isPayAppInstalled() {
        // Always reports true, so no install check blocks this payment path.
        return true;
    }


    private Handler createHandler() {
        return new Handler() {
            public void handleMessage(Message msg) {
                // A null obj is passed on as null, and TextUtils.isEmpty treats it as empty, so it
                // posts FAILED.
                String strRet = (String) msg.obj;
                dealPayResult(strRet);
            }
        };
    }

    /**
     * Every path posts exactly one BankCardPay result: empty or unparsable input gives FAILED,
     * 0000 gives SUCCESS, 2008 gives CONFIRM, and every other code gives FAILED. For example,
     * {"ret_code":"1503","ret_msg":"x"} posts FAILED with "x" as the reason.
     */
    private void dealPayResult(String responseStr) {
        com.fenmebex.library.utils.Log.i(TAG, "连连支付结果：" + responseStr);
        if (TextUtils.isEmpty(responseStr)) {
            EventBus.getDefault().post(new PayResult(PayTypeEnum.BankCardPay, PayResultEnum.FAILED));
        } else {
            JSONObject jsonObject = null;
            try {
                // Parse errors are swallowed; the null check below turns them into FAILED.
                jsonObject = new JSONObject(responseStr);
            } catch (Exception e) {
                // ignore
            }

            if (jsonObject == null) {
                EventBus.getDefault().post(new PayResult(PayTypeEnum.BankCardPay, PayResultEnum.FAILED));
            } else {
                // optString returns "" for a missing key, so a reply without ret_code falls
                // through to the final else.
                String retCode = jsonObject.optString("ret_code");
                String retMsg = jsonObject.optString("ret_msg");
                if (RET_CODE_SUCCESS.equals(retCode)) {
                    PayResult payResult = new PayResult(PayTypeEnum.BankCardPay, PayResultEnum.SUCCESS);
                    EventBus.getDefault().post(payResult);
                } else if (RET_CODE_PROCESS.equals(retCode)) {
                    PayResult payResult = new PayResult(PayTypeEnum.BankCardPay, PayResultEnum.CONFIRM);
                    EventBus.getDefault().post(payResult);
                } else if (RET_CODE_CARD_ERROR.equals(retCode)) {
                    PayResult payResult = new PayResult(PayTypeEnum.BankCardPay, PayResultEnum.FAILED);
                    // Code 1004 uses the app's own string resource, while 1503 and 1100 pass the
                    // SDK's ret_msg through as the reason.
                    payResult.setFailedReason(mActivity.getString(R.string.payment_card_no_support));
                    EventBus.getDefault().post(payResult);
                } else if (RET_CODE_CARD_NOT_SUPPORT.equals(retCode)) {
                    PayResult payResult = new PayResult(PayTypeEnum.BankCardPay, PayResultEnum.FAILED);
                    payResult.setFailedReason(retMsg);
                    EventBus.getDefault().post(payResult);
                } else if (RET_CODE_CARD_INVALID.equals(retCode)) {
                    PayResult payResult = new PayResult(PayTypeEnum.BankCardPay, PayResultEnum.FAILED);
                    payResult.setFailedReason(retMsg);
                    EventBus.getDefault().post(payResult);
                } else {
                    PayResult payResult = new PayResult(PayTypeEnum.BankCardPay, PayResultEnum.FAILED);
                    EventBus.getDefault().post(payResult);
                }
            }
        }
    }

    /**
     * Single-space separator used both to strip and to join card number groups.
     */
    private static final String EMPTY_PLACE_HOLDER = " ";

    /**
     * 校验是否是银行卡号
     * @param bankCardId 银行卡号
     * @return 银行卡号是否合法
     */
    public static boolean isBankCardId(String bankCardId) {
        boolean result = true;
        if (bankCardId == null) {
            result = false;
        } else {
            // Matched against the whole string: zero or more groups of four digits, each followed
            // by one whitespace, then optionally up to four more digits. "6222 0212 3" and ""
            // match, but "62220212" does not, because without a space at most four digits can
            // follow.
            Pattern pattern = Pattern.compile("(\\d{4}\\s)*|(\\d{4}\\s)*\\d{0,4}\\b");
            result = pattern.matcher(bankCardId).matches();
        }
        return result;
    }

    /**
     * 返回格式化之后的银行卡号
     * @param bankCardId 银行卡号
     * @return 银行卡号
     */
    public static String getBankCardId(String bankCardId) {
        // Null, empty or inputs of four characters or fewer are returned unchanged; the length
        // test counts spaces before they are stripped.
        String cardId = bankCardId;
        if (!TextUtils.isEmpty(cardId) && cardId.length() > 4) {
            cardId = cardId.replace(EMPTY_PLACE_HOLDER, "");
            StringBuffer sb = new StringBuffer();
            // Runs to length+4 so the last partial chunk is included. For "6222021234" it appends
            // "6222", "0212" and "34", then skips i=12, giving "6222 0212 34". When the length is
            // a multiple of four, the extra pass appends an empty chunk and a space, which trim
            // removes.
            for (int i = 0; i < cardId.length() + 4; i += 4) {
                int j = i + 4;
                if (j >= cardId.length()) {
                    j = cardId.length();
                }
                if (i > cardId.length()) {
                    continue;
                }
                sb.append(cardId.substring(i, j)).append(EMPTY_PLACE_HOLDER);
            }

            cardId = sb.toString();
            cardId = cardId.trim();
        }
        return cardId;
    }
}
