/*
 * Runs one POST call to a web service as a background task and turns the reply into either a
 * SuccessContent or an ErrorContent. doInBackground builds the URL, body and headers from the
 * WebService, checks the network, sends the request, decodes the reply and compares header.rspCode
 * with "0000". Every failure path calls publishError with an ErrorContent; onError toasts it
 * unless ignoreError was set. onPreExecute, onError, onSuccess and cancel each notify the attached
 * UIConfig list in the order the configs were appended. mMethod is shared between the worker, the
 * finally block and cancel, which releases its connection on a separate thread.
 */
package com.fenmebex.library.httpservice.threadtask;

import android.text.TextUtils;

import com.fenmebex.library.httpclient.HttpClient;
import com.fenmebex.library.httpclient.body.HttpBody;
import com.fenmebex.library.httpclient.method.PostMethod;
import com.fenmebex.library.httpclient.params.HttpParams;
import com.fenmebex.library.httpclient.params.UserAgent;
import com.fenmebex.library.httpclient.utils.TrackedAsyncTask;
import com.fenmebex.library.httpservice.EmptyBody;
import com.fenmebex.library.httpservice.ErrorType;
import com.fenmebex.library.httpservice.HttpTaskCallback;
import com.fenmebex.library.httpservice.WebService;
import com.fenmebex.library.httpservice.response.Header;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.uiconfig.UIConfig;
import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.library.httpservice.utils.Log;
import com.fenmebex.library.httpservice.utils.WebUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpTask<T> extends TrackedAsyncTask<Void, Void, ErrorContent, SuccessContent<T>> {
    private static final String TAG = HttpTask.class.getSimpleName();
    private static final String RSP_CODE_SUCCESS = "0000";
    private Object mHttpReqBody;
    private WebService mWebService;
    private PostMethod mMethod;

    private HttpTaskCallback mHttpTaskCallback;
    private List<UIConfig> mUIConfigs;
    private boolean mIgnoreError;
    private Class<T> mResBodyClass;

    private static final String KEY_HEADER = "header";
    private static final String KEY_RSP_CODE = "rspCode";

    public HttpTask(HttpTaskCallback httpTaskCallback, WebService webService, Object httpReqBody) {
        super(httpTaskCallback.getTracker());
        mIgnoreError = false;
        mUIConfigs = new ArrayList<UIConfig>();
        Log.readDebugState(httpTaskCallback.getContext());
        this.mHttpTaskCallback = httpTaskCallback;
        this.mWebService = webService;
        this.mHttpReqBody = httpReqBody;

        // find out the response body class by reflection
        Type genType = getClass().getGenericSuperclass();
        // getClass() returns the runtime class, so for a subclass such as new HttpTask<Foo>(...){}
        // the first type argument of its generic superclass is Foo.class, which is then used to
        // parse the reply body.
        if (genType instanceof ParameterizedType) {
            Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
            if (params != null && params.length > 0) {
                mResBodyClass = (Class) params[0];
            }
        }

        // The two-argument constructor passes getWebService's result here, so a failed service
        // lookup surfaces as this exception.
        if (mWebService == null) {
            throw new RuntimeException("WebService in HttpTask cannot be null");
        }

        if (mHttpReqBody == null) {
            throw new RuntimeException("HttpReqBody in HttpTask cannot be null");
        }
    }

    // default: generate web service using reflection
    public HttpTask(HttpTaskCallback httpTaskCallback, Object httpReqBody) {
        this(httpTaskCallback, getWebService(httpReqBody), httpReqBody);
    }

    // only need header in some case
    public HttpTask(HttpTaskCallback httpTaskCallback, WebService webService) {
        // EmptyBody stands in so the null-body check above passes for header-only calls.
        this(httpTaskCallback, webService, new EmptyBody());
    }

    @Override
    protected void onPreExecute() {
        // Each UIConfig appended before the task starts receives the request body, in list order.
        if (mUIConfigs != null && mUIConfigs.size() > 0) {
            for (UIConfig effect : mUIConfigs) {
                effect.onPreExecute(this, mHttpReqBody);
            }
        }
    }

    @Override
    protected SuccessContent<T> doInBackground(Void... nothing) {
        HttpClient httpClient = new HttpClient();
        try {
            String webUrl = mWebService.getFullURL(mHttpTaskCallback.getContext());
            if (mWebService.forceHttp) {
                webUrl = webUrl.replaceFirst("(?i)^https://", "http://");
            }
            // Kept in a field rather than a local so that cancel and the finally block can release
            // its connection.
            mMethod = new PostMethod(webUrl);
            mMethod.setIgnoreCert(false);
            HttpBody httpBody = mWebService.buildRequestBody(mHttpTaskCallback.getContext(), mHttpReqBody);
            mMethod.setBody(httpBody);
            // The headers are computed from the content of the body that was already set, so
            // setBody must come before this call.
            mMethod.addHeaders(mWebService.getHeaders(mMethod.getBody().getContent()));
            mMethod.addHeader("S-Name", mWebService.getModulePath());
            String memberId = mWebService.getMemberId(mHttpTaskCallback.getContext());
            if (!TextUtils.isEmpty(memberId))
                mMethod.addHeader("security", memberId);
            HttpParams httpParams = new HttpParams();
            httpParams.addHttpParam(new UserAgent("yichange/android"));
            // set timeout
            httpClient.setTimeout(mWebService.getTimeout());

            Log.d(TAG, "http url(" + mWebService.getModulePath() + "):" + mMethod.getUrl());
            Log.d(TAG, "http request(" + mWebService.getModulePath() + "):" + mWebService.decodeRequest(mMethod.getBody().getContent()));

            // 外部请求时验证网络状态
            boolean isNetworkAvailable = WebUtils.isNetworkConnected(mHttpTaskCallback.getContext());
            // 如果没有网络则直接回报错
            if (!isNetworkAvailable) {
                Log.d(TAG, "http response(" + mWebService.getModulePath() + "): no network available.");
                // Returns before executeMethod, so no connection is opened; the finally block
                // still releases mMethod.
                publishError(new ErrorContent(ErrorType.NO_NETWORK, "", null).setRequest(mMethod.getBody().getContent()));
                return null;
            }

            // The HTTP status is only logged; the outcome is decided by the JSON header in the
            // decoded body, whatever the status is.
            int httpCode = httpClient.executeMethod(mMethod);
            Log.d(TAG, "http code(" + mWebService.getModulePath() + "): " + httpCode);

            String response = mMethod.getResponseBodyAsString();

            // The reply must be decoded before JSON parsing; new JSONObject below throws
            // JSONException on non-JSON text, which is handled as JSON_ERROR.
            response = mWebService.decodeResponse(response);

            Log.d(TAG, "http response(" + mWebService.getModulePath() + "):" + response);

            JSONObject jsonObject = new JSONObject(response);
            JSONObject headerJsonObj = jsonObject.optJSONObject(KEY_HEADER);
            if (headerJsonObj != null) {
                String rspCode = headerJsonObj.optString(KEY_RSP_CODE);
                if (RSP_CODE_SUCCESS.equals(rspCode)) {
                    // With no body class, the reply is parsed as Response<EmptyBody> and returned
                    // with no null or body checks, keeping the decoded reply text.
                    if (mResBodyClass == null) {
                        Type objectType = JsonUtils.buildType(Response.class, EmptyBody.class);
                        Response<T> resObj = JsonUtils.fromJson(response, objectType);
                        return new SuccessContent<T>(mMethod.getBody().getContent(), response, resObj);
                    } else {
                        Type objectType = JsonUtils.buildType(Response.class, mResBodyClass);
                        Response<T> resObj = JsonUtils.fromJson(response, objectType);
                        if (resObj == null) {
                            interruptedByException(mMethod, ErrorType.JSON_ERROR);
                            return null;
                        } else {
                            JSONObject bodyObj = jsonObject.optJSONObject("body");
                            // A body class that declares fields requires a JSON "body" object. For
                            // example, {"header":{"rspCode":"0000"}} is a JSON_ERROR for a class
                            // with one field, but is accepted for a class with none.
                            if (mResBodyClass.getDeclaredFields().length > 0 && bodyObj == null) {
                                interruptedByException(mMethod, ErrorType.JSON_ERROR);
                                return null;
                            }

                            // Passes jsonObject.toString(), so the stored reply is the
                            // re-serialized JSON rather than the decoded text that the EmptyBody
                            // branch keeps.
                            return new SuccessContent<T>(mMethod.getBody().getContent(), jsonObject.toString(), resObj);
                        }
                    }
                } else {
                    // Any code other than "0000" becomes a LOGIC_ERROR that carries the server
                    // header, so toastError can show the server's rspDesc; url and apiName both
                    // get the module path.
                    Header header = JsonUtils.fromJson(headerJsonObj.toString(), Header.class);
                    ErrorContent errorContent = new ErrorContent(
                            ErrorType.LOGIC_ERROR, "", header);
                    errorContent.setResponse(response);
                    errorContent.setRequest(mMethod.getBody().getContent());
                    errorContent.setUrl(mWebService.getModulePath());
                    errorContent.setApiName(mWebService.getModulePath());
                    publishError(errorContent);
                    return null;
                }
            } else {
                interruptedByException(mMethod, ErrorType.JSON_ERROR);
                return null;
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException and SocketTimeoutException are subclasses of IOException, so
            // their catches must stay above the IOException catch to keep their own error kinds.
            Log.e(TAG, e.getMessage());
            // Catch blocks run before finally, so mMethod is still set here and its body can be
            // recorded in the error.
            interruptedByException(mMethod, ErrorType.INTERFACE_NOT_FOUND);
            return null;
        } catch (UnsupportedOperationException e) {
            // There is no return here; execution falls through to the final return null after the
            // finally block runs.
            Log.e(TAG, e.getMessage());
            interruptedByException(mMethod, ErrorType.IO_EXCEPTION);
        } catch (SocketTimeoutException e) {
            Log.e(TAG, e.getMessage());
            interruptedByException(mMethod, ErrorType.TIMEOUT_EXCEPTION);
            return null;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            interruptedByException(mMethod, ErrorType.IO_EXCEPTION);
            return null;
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            interruptedByException(mMethod, ErrorType.JSON_ERROR);
            return null;
        } catch (RuntimeException e) {
            // Any other unchecked exception thrown in the try block is reported as IO_EXCEPTION.
            Log.e(TAG, e.getMessage());
            interruptedByException(mMethod, ErrorType.IO_EXCEPTION);
            return null;
        } finally {
            // Runs on every path, success included; clearing the field means a later cancel finds
            // nothing to release.
            if (mMethod != null) {
                mMethod.releaseConnection();
                mMethod = null;
            }
        }

        return null;
    }

    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        super.cancel(mayInterruptIfRunning);
        // The connection is released on a new thread, so cancel returns without waiting for it;
        // exceptions there are only printed.
        new Thread() {

            @Override
            public void run() {
                try {
                    if (mMethod != null) {
                        mMethod.releaseConnection();
                        mMethod = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // UIConfigs are notified right away, without waiting for the release thread.
        if (mUIConfigs != null && mUIConfigs.size() > 0) {
            for (UIConfig effect : mUIConfigs) {
                effect.onCancel(this);
            }
        }
    }

    @Override
    protected void onError(ErrorContent errorContent) {
        // ignoreError suppresses only the toast; the UIConfigs are still told about the error.
        if (!mIgnoreError)
            errorContent.toastError(mHttpTaskCallback.getContext());

        if (mUIConfigs != null && mUIConfigs.size() > 0) {
            for (UIConfig effect : mUIConfigs) {
                effect.onError(this, errorContent);
            }
        }
    }

    @Override
    protected void onSuccess(SuccessContent<T> successContent) {
        // The SuccessContent is not used here; a subclass that overrides onSuccess can call
        // handleSuccessManually to keep the UIConfig notifications.
        handleSuccessManually();
    }

    private void interruptedByException(PostMethod method, ErrorType errorType) {
        // The header stays null, so ErrorContent.getHeader later substitutes its built header with
        // code -1; the request is recorded only when both the method and its body exist.
        ErrorContent errorContent = new ErrorContent(errorType, "", null);
        if (method != null)
            if (method.getBody() != null)
                errorContent.setRequest(method.getBody().getContent());
        errorContent.setUrl(mWebService.getModulePath());
        errorContent.setApiName(mWebService.getModulePath());
        publishError(errorContent);
    }

    protected void handleSuccessManually() {
        if (mUIConfigs != null && mUIConfigs.size() > 0) {
            for (UIConfig effect : mUIConfigs) {
                effect.onSuccess(this);
            }
        }
    }

    public void startRequest() {
        executeParallel();
    }

    public void startRequest(boolean single) {
        executeParallel(single);
    }

    /**
     * Must be called before the error is delivered to take effect; it returns this so calls can be
     * chained.
     */
    public HttpTask ignoreError() {
        mIgnoreError = true;
        return this;
    }

    public HttpTaskCallback getHttpTaskCallback() {
        return mHttpTaskCallback;
    }

    public HttpTask appendUIConfig(UIConfig uiConfig) {
        mUIConfigs.add(uiConfig);
        return this;
    }

    public boolean isIgnoreError() {
        return mIgnoreError;
    }

    /**
     * 通过请求对象的命名规范查找到Service实例
     */
    private static WebService getWebService(Object httpReqBody) {
        // The service class name is found by cutting the request body's binary name at its last
        // '$', so the body must be a nested class of its WebService; for example,
        // a.b.UserService$Req gives a.b.UserService. A top-level class has no '$', so lastIndexOf
        // returns -1 and substring throws.
        String httpReqClsName = httpReqBody.getClass().getName();
        String webClsName = httpReqClsName.substring(0, httpReqClsName.lastIndexOf("$"));

        WebService service = null;
        try {
            // Needs an accessible no-argument constructor. Lookup and instantiation failures are
            // printed and leave null, which the main constructor then rejects; a class that is not
            // a WebService makes asSubclass throw ClassCastException.
            service = Class.forName(webClsName).asSubclass(WebService.class).newInstance();
        } catch (ClassNotFoundException exception) {
            exception.printStackTrace();
        } catch (InstantiationException exception) {
            exception.printStackTrace();
        } catch (IllegalAccessException exception) {
            exception.printStackTrace();
        }
        return service;
    }
}
