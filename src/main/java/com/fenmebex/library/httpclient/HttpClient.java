/*
 * Sends a PostMethod over HttpURLConnection: executeMethod opens a connection to the method's URL,
 * applies the timeout, the optional HTTPS setting and the client-wide headers, then lets the
 * method write its own headers and body and read the status. The connection stays with the method,
 * which reads the response; the caller releases it afterwards.
 */
package com.fenmebex.library.httpclient;

import com.fenmebex.library.httpclient.method.PostMethod;
import com.fenmebex.library.httpclient.params.DefaultHttpParams;
import com.fenmebex.library.httpclient.params.HttpParam;
import com.fenmebex.library.httpclient.params.HttpParams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 基于HttpURLConnection的HTTP客户端
 */
public class HttpClient {

    /**
     * 连接和读取的超时时间（毫秒），0表示使用系统默认值
     */
    private int mTimeout;

    /**
     * Client-wide headers, applied to each connection before the method's own.
     */
    private HttpParams mHttpParams = new DefaultHttpParams();

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    /**
     * 执行请求，返回HTTP状态码；响应数据从method中读取，用完后调用method.releaseConnection()
     */
    public int executeMethod(PostMethod method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(method.getUrl()).openConnection();
        // The same value applies to connecting and to each read; 0 or a negative value leaves the
        // defaults.
        if (mTimeout > 0) {
            connection.setConnectTimeout(mTimeout);
            connection.setReadTimeout(mTimeout);
        }
        if (method.isIgnoreCert() && connection instanceof HttpsURLConnection) {
            trustAllCerts((HttpsURLConnection) connection);
        }
        // Client headers go first, and PostMethod.execute sets its own afterwards with
        // setRequestProperty, so a method header with the same name replaces the client one.
        for (HttpParam param : mHttpParams.getHttpParams()) {
            connection.setRequestProperty(param.getName(), param.getValue());
        }
        // A malformed URL string has already failed above with MalformedURLException, which is an
        // IOException.
        return method.execute(connection);
    }

    private static void trustAllCerts(HttpsURLConnection connection) throws IOException {
        TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, null);
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        connection.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
    }

}
