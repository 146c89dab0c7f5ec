/*
 * Describes a POST request and, once executed, keeps the connection it ran on so the response can
 * be read later. The order is execute, then getResponseBodyAsString, then releaseConnection; after
 * release, reading throws IOException until execute runs again.
 */
package com.fenmebex.library.httpclient.method;

import com.fenmebex.library.httpclient.body.HttpBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST请求：请求地址、请求头、请求数据，执行后持有连接以读取响应
 */
public class PostMethod {

    private String mUrl;
    private HttpBody mBody;
    /**
     * Insertion-ordered; adding a header name again replaces its value in place.
     */
    private Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private boolean mIgnoreCert;
    /**
     * volatile so a release on another thread is seen here; each method copies it to a local so it
     * cannot turn null between the check and the use.
     */
    private volatile HttpURLConnection mConnection;

    public PostMethod(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * 是否忽略HTTPS证书校验
     */
    public void setIgnoreCert(boolean ignoreCert) {
        mIgnoreCert = ignoreCert;
    }

    public boolean isIgnoreCert() {
        return mIgnoreCert;
    }

    public void setBody(HttpBody body) {
        mBody = body;
    }

    public HttpBody getBody() {
        return mBody;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }

    /**
     * 在给定的连接上发送请求头和请求数据，返回HTTP状态码
     */
    public int execute(HttpURLConnection connection) throws IOException {
        // Stored first so releaseConnection can disconnect even if sending fails below.
        mConnection = connection;
        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (mBody != null) {
            connection.setDoOutput(true);
            // Set after the custom headers, so it overrides a Content-Type passed to addHeader.
            connection.setRequestProperty("Content-Type", mBody.getContentType());
            if (mBody.isStreaming()) {
                // 0 asks HttpURLConnection for its default chunk size; non-streaming bodies
                // declare their exact length instead.
                connection.setChunkedStreamingMode(0);
            } else {
                connection.setFixedLengthStreamingMode((int) mBody.getContentLength());
            }
            OutputStream out = connection.getOutputStream();
            try {
                mBody.writeTo(out);
            } finally {
                out.close();
            }
        }
        // Completes the request and reads the status line of the response.
        return connection.getResponseCode();
    }

    /**
     * 读取响应数据；状态码为404时抛出FileNotFoundException
     */
    public String getResponseBodyAsString() throws IOException {
        HttpURLConnection connection = mConnection;
        if (connection == null) {
            throw new IOException("The method has not been executed or was released.");
        }
        // HttpURLConnection.getInputStream throws for statuses of 400 and above, so error bodies
        // are never read here.
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The charset comes from the response Content-Type, or UTF-8 when none is given; an
            // unsupported name throws UnsupportedEncodingException.
            return out.toString(getCharset(connection.getContentType()));
        } finally {
            in.close();
        }
    }

    public void releaseConnection() {
        HttpURLConnection connection = mConnection;
        mConnection = null;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Takes the first parameter named charset, in any letter case, and strips quotes: text/html;
     * Charset="GBK" gives GBK.
     */
    private static String getCharset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }
}
