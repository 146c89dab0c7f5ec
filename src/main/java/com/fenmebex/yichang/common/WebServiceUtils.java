/*
 * Fetches the server's current time with an empty request body while a loading dialog from a
 * string resource is shown. On success the returned datetime string is parsed by DateTimeUtils and
 * handed to ServerTimeCallback as a Date. The callback runs only when the server sends a non-empty
 * time string; an empty one, like a failed request, gives no callback.
 */
package com.fenmebex.yichang.common;

import android.text.TextUtils;

import com.fenmebex.library.httpservice.EmptyBody;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.DialogConfig;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;
import com.fenmebex.yichang.webservice.commonhandler.GetServerTime;

import java.util.Date;

public class WebServiceUtils {
    public static void getServerTime(final BaseActivity activity, final ServerTimeCallback callback) {
        new HttpTask<GetServerTime.ResBody>(activity, new GetServerTime(), new EmptyBody()) {

            @Override
            protected void onSuccess(SuccessContent<GetServerTime.ResBody> successContent) {
                super.onSuccess(successContent);

                Response<GetServerTime.ResBody> response = successContent.getResponse();
                String serverTime = response.getBody().serverTime;
                if (!TextUtils.isEmpty(serverTime)) {
                    // Whatever parseFromDatetime returns for the string is passed on unchanged.
                    Date serverTimeDt = DateTimeUtils.parseFromDatetime(serverTime);

                    callback.onSuccess(serverTimeDt);
                }
            }
        }.appendUIConfig(DialogConfig.build(R.string.web_service_get_server_time)).startRequest();
    }

    public interface ServerTimeCallback {
        void onSuccess(Date serverDate);
    }
}
