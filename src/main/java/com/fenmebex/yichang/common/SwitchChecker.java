/*
 * Asks the server for the dictionary value coded "AppLiveChatUrl" and turns it into a
 * customer-service entry on the member centre. checkCustomerService sends the request and hands
 * back the URL through OnlineServiceCallback only when the value is non-empty.
 * checkMineCenterService then shows the given view and makes a click open that URL in the hybrid
 * web view. Request errors are ignored, so on failure or an empty value the view keeps whatever
 * visibility it had.
 */
package com.fenmebex.yichang.common;

import android.text.TextUtils;
import android.view.View;

import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.webservice.commonhandler.GetDictionaryValue;

/**
 * 检查菜单的开关状态
 */
public class SwitchChecker {

    /**
     * 会员中心-》在线客服
     */
    public static void checkMineCenterService(final BaseActivity activity, final View view) {
        checkCustomerService(activity, new OnlineServiceCallback() {
            @Override
            public void getUrl(String url) {
                // Appends by plain concatenation, so a value of "...?a=1" becomes
                // "...?a=1&pageid=14002"; the value is expected to already carry a query part.
                final StringBuffer valueBuffer = new StringBuffer(url);
                valueBuffer.append("&pageid=14002");

                // The view is made visible only here, after a non-empty URL has arrived.
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new StartCommand is built on each click from the same finished string.
                        StartCommand command = new StartCommand(valueBuffer.toString());

                        HybridWebViewActivity.openActivity(activity, command);
                    }
                });
            }
        });
    }

    private static void checkCustomerService(final BaseActivity activity, final OnlineServiceCallback onlineServiceCallback) {
        GetDictionaryValue.ReqBody reqBody = new GetDictionaryValue.ReqBody();
        reqBody.code = "AppLiveChatUrl";
        // ignoreError means a failed request never reaches onSuccess, so the callback never fires.
        new HttpTask<GetDictionaryValue.ResBody>(activity, new GetDictionaryValue(), reqBody) {

            @Override
            protected void onSuccess(SuccessContent<GetDictionaryValue.ResBody> successContent) {
                super.onSuccess(successContent);

                Response<GetDictionaryValue.ResBody> response = successContent.getResponse();
                GetDictionaryValue.ResBody resBody = response.getBody();
                String valueStr = resBody.value;
                // A null or empty value skips the callback entirely.
                if (!TextUtils.isEmpty(valueStr)) {
                    onlineServiceCallback.getUrl(valueStr);
                }
            }
        }.ignoreError().startRequest();
    }

    public interface OnlineServiceCallback {
        void getUrl(String url);
    }
}
