/*
 * Builds javascript: URL strings that native code passes to WebView.loadUrl to call page
 * functions. JSON arguments go through JSONObject.quote, so each reaches the page as one string
 * literal.
 */
package com.fenmebex.yichang.hybrid;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 在这里管理所有的js function
 */
public class JavaScriptFunc {

    private static final String JS_FUNC_PREFIX = "javascript:";

    /**
     * 如果是原生调用js，一定要经过这个方法，否则无法运行
     *
     * @param javaScriptFunction 需要执行的JS方法
     * @return 真正需要执行的JS语句
     */
    public static String buildPlainJsFunc(String javaScriptFunction) {
        if (TextUtils.isEmpty(javaScriptFunction)) {
            // Null or empty input fails fast, so WebViewTask construction and other callers get an
            // exception rather than a blank script.
            throw new RuntimeException("javascript function cannot be empty");
        }

        String func = javaScriptFunction;
        // The prefix check ignores case: "JavaScript:f()" is kept as is, while "f()" becomes
        // "javascript:f()".
        if (!func.toLowerCase().startsWith("javascript:")) {
            func = JS_FUNC_PREFIX + func;
        }
        return func;
    }

    /**
     * 原生告诉H5调用结果
     * 注册id：nativeToJsCallback
     *
     * @param jsonStr json格式的字符串参数
     * @return H5获取到数据后，执行这个方法以告诉native调用状态
     */
    public static String buildNativeToJsCallback(String jsonStr) {
        // quote wraps the text in double quotes and escapes quotes and backslashes inside it, so a
        // whole JSON object is passed as a single string argument.
        return JS_FUNC_PREFIX + "nativeToJsCallback(" + JSONObject.quote(jsonStr) + ");";
    }

    /**
     * h5主动发起调起原生方法后，原生告诉H5调用结果
     * 注册id：jsToNativeCallback
     *
     * @param jsonStr json格式的字符串参数
     * @return h5执行原生方法后，原生到h5的回调方法
     */
    public static String buildJsToNativeCallback(String jsonStr) {
        return JS_FUNC_PREFIX + "jsToNativeCallback(" + JSONObject.quote(jsonStr) + ");";
    }

    /**
     * 当网络状态改变的时候，通知h5
     * 注册id：networkStateChanged(String)
     *
     * @param networkState 当前的网络状态
     */
    public static String buildNetworkStateChange(String networkState) {
        // The state is placed as is between single quotes, e.g. "wifi" gives
        // javascript:networkStateChanged('wifi').
        return JS_FUNC_PREFIX + "networkStateChanged('" + networkState + "')";
    }

    /**
     * 当页面刷新的时候，通知h5
     */
    public static String buildNotifyPageRefreshed() {
        return JS_FUNC_PREFIX + "pageRefreshed()";
    }
}
