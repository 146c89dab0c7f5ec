/*
 * Carries a successful reply to onSuccess: the request JSON, the reply JSON and the parsed
 * Response. The constructor also records the reply header's server time through WebUtils, so it
 * needs a response with a non-null header.
 */
package com.fenmebex.library.httpservice.threadtask;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenmebex.library.httpservice.request.Request;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.library.httpservice.utils.WebUtils;

import java.lang.reflect.Type;

/**
 * <p>
 * 当http成功返回时，回调onSuccess时的参数，举例如下：
 * <p>
 * Request<Body> req = successContent.getRequest(Body.class);
 * if(req.getBody().getValue() > 0) {
 * }
 * <p>
 * Response<Body> res = successContent.getResponse();
 * if(res.getBody().getCount() > 0) {
 * }
 */
public class SuccessContent<T> {

    private Response<T> response;
    private String reqJson;
    private String rspJson;

    public SuccessContent(String req, String res, Response<T> response) {
        this.reqJson = req;
        this.rspJson = res;
        this.response = response;
        WebUtils.setServerTime(response.getHeader().getServerTime());
    }

    public String getRequest() {
        return reqJson;
    }

    public <K> Request<K> getRequest(Class<K> bodyClass) {
        // Parses the stored request text again as Request<K> on every call; the result is not
        // cached.
        Type objectType = JsonUtils.buildType(Request.class, bodyClass);
        return JsonUtils.fromJson(reqJson, objectType);
    }

    public Response<T> getResponse() {
        return response;
    }

    public String getResJson() {
        return rspJson;
    }

    public void toastSuccess(Context context) {
        // Shows a long toast with the server's rspDesc, or nothing when that description is empty.
        String rspDesc = getResponse().getHeader().getRspDesc();
        if (!TextUtils.isEmpty(rspDesc))
            Toast.makeText(context, rspDesc, Toast.LENGTH_LONG).show();
    }
}
