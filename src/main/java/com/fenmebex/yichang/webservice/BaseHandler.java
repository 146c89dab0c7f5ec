/*
 * Shared base for the handlers below. It supplies the server host, platform id, version name,
 * member id and account values that WebService asks for. It wraps each request body in a Request
 * envelope serialized to JSON and signs the request data in a header. The subclasses shown
 * override only getModulePath, which goes into the envelope.
 */
package com.fenmebex.yichang.webservice;

import android.content.Context;

import com.fenmebex.library.httpclient.body.HttpBody;
import com.fenmebex.library.httpclient.body.JsonBody;
import com.fenmebex.library.httpservice.WebService;
import com.fenmebex.library.httpservice.request.Request;
import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.library.utils.AppUtils;
import com.fenmebex.library.utils.MD5;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseHandler extends WebService {

    @Override
    public String getServerHost(Context context) {
        // Builds a new AppConfig from the Context on every call, so the host is read again each
        // time rather than cached here.
        AppConfig appConfig = new AppConfig(context);
        return appConfig.getServerHost();
    }

    @Override
    public String getPlatformId() {
        return "20";
    }

    @Override
    public String getVersionNumber(Context context) {
        return AppUtils.getVersionName(context);
    }

    @Override
    public String getMemberId(Context context) {
        return CachePrefs.getMemberId(context);
    }

    @Override
    public HttpBody buildRequestBody(Context context, Object reqBody) {
        // The envelope combines the app version name, platform id "20", the subclass's module
        // path, the caller's body, and the fixed version, account id and account key. JsonUtils
        // then turns it into the JSON body.
        Request request = new Request(context, getVersionNumber(context), getPlatformId(), getModulePath(), reqBody,
                getVersion(), getAccountId(), getAccountKey());

        return new JsonBody(JsonUtils.toJson(request));
    }

    /**
     * 获取加签的Key值
     */
    @Override
    protected String getHeadSignKey() {
        return "YOUR_HEAD_SIGN_KEY";
    }

    /**
     * accountId
     */
    @Override
    protected String getAccountId() {
        return "YOUR_ACCOUNT_ID";
    }

    /**
     * accountKey
     */
    @Override
    protected String getAccountKey() {
        return "YOUR_ACCOUNT_KEY";
    }

    /**
     * 版本
     */
    @Override
    protected String getVersion() {
        return "20150526020002";
    }

    /**
     * 请求头：对请求数据加签
     */
    @Override
    public Map<String, String> getHeaders(String requestData) {
        Map<String, String> headers = new HashMap<>();
        // Signs by appending the head sign key to requestData and taking the MD5, so the same text
        // and key give the same header value, and changing one character changes it.
        headers.put("reqdata", MD5.md5(requestData + getHeadSignKey()));
        return headers;
    }

}
