/*
 * Abstract request body: subclasses expose content as text, its length and content type, write
 * themselves to a stream, and report whether they stream.
 */
package com.fenmebex.library.httpclient.body;

import java.io.IOException;
import java.io.OutputStream;

/**
 * HTTP请求数据接口
 */
public abstract class HttpBody {

    public abstract String getContent() throws UnsupportedOperationException;

    public abstract long getContentLength();

    public abstract String getContentType();

    public abstract void writeTo(OutputStream outputStream) throws IOException;

    public abstract boolean isStreaming();

}
