/*
 * Describes one failed HTTP call for the onError callback: the error kind, the reply header, the
 * request and reply text, and the service path. HttpTask creates it, fills the optional parts
 * through chained setters and publishes it. getHeader always yields a header, building a
 * stand-alone one when none was given or the network was missing. toastError turns the error kind
 * into one short user message.
 */
package com.fenmebex.library.httpservice.threadtask;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenmebex.library.httpservice.ErrorType;
import com.fenmebex.library.httpservice.response.Header;
import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.encrypt.Encryption;

/**
 * 当http请求中发生错误时，回调onError时的参数
 */
public class ErrorContent {

    private ErrorType errorType;
    private String request;
    private String response;

    private String errorBodyJson;
    private Header header;
    private String url;
    private String apiName;

    public ErrorContent(ErrorType errorType, String errorBodyJson, Header header) {
        this.errorType = errorType;
        this.errorBodyJson = errorBodyJson;
        this.header = header;
    }

    public String getRequest() {
        // Runs the stored request through Encryption.decrypt on its platform-default bytes;
        // request must have been set first, or getBytes throws NullPointerException.
        return Encryption.decrypt(request.getBytes());
    }

    public String getResponse() {
        return response;
    }

    public ErrorContent setRequest(String plainRequest) {
        request = plainRequest;
        return this;
    }

    public ErrorContent setResponse(String response) {
        this.response = response;
        return this;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public <T> T getErrorBody(Class<T> errorBody) {
        // A null or empty JSON string gives null without parsing. HttpTask creates every
        // ErrorContent with an empty body string, so for those errors this returns null.
        return TextUtils.isEmpty(errorBodyJson) ? null : JsonUtils.<T>fromJson(errorBodyJson, errorBody);
    }

    public Header getHeader() {
        // Replaces the header with a built one (code "-1", a network-unavailable description) when
        // none was given or the error is NO_NETWORK, and keeps it in the field. For example,
        // HttpTask's interruptedByException passes null, so a timeout error reports code -1 here.
        if (header == null || errorType == ErrorType.NO_NETWORK) {
            header = new Header();
            header.setRspCode("-1");
            header.setRspDesc("当前网络不可用");
        }
        return header;
    }

    public void toastError(Context context) {
        // Shows at most one short toast: string resources for the fixed error kinds, the server's
        // rspDesc for LOGIC_ERROR (nothing when it is empty), and nothing for any kind not listed.
        if (errorType == ErrorType.NO_NETWORK) {
            Toast.makeText(context, R.string.http_service_network_is_not_available, Toast.LENGTH_SHORT).show();
        } else if (errorType == ErrorType.LOGIC_ERROR) {
            if (!TextUtils.isEmpty(header.getRspDesc()))
                Toast.makeText(context, header.getRspDesc(), Toast.LENGTH_SHORT).show();
        } else if (errorType == ErrorType.JSON_ERROR) {
            Toast.makeText(context, R.string.http_service_json_decode_error, Toast.LENGTH_SHORT).show();
        } else if (errorType == ErrorType.INTERFACE_NOT_FOUND) {
            Toast.makeText(context, R.string.http_service_interface_not_found, Toast.LENGTH_SHORT).show();
        } else if (errorType == ErrorType.IO_EXCEPTION) {
            Toast.makeText(context, R.string.http_service_io_exception, Toast.LENGTH_SHORT).show();
        } else if (errorType == ErrorType.TIMEOUT_EXCEPTION) {
            Toast.makeText(context, R.string.http_service_timeout, Toast.LENGTH_SHORT).show();
        }
    }


    public ErrorContent setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ErrorContent setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public String getApiName() {
        return apiName;
    }
}
