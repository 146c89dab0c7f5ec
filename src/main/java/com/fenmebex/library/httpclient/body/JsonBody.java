/*
 * Fixed-length request body that encodes the JSON string as UTF-8 once, in the constructor, and
 * writes those bytes; a null string throws right there.
 */
package com.fenmebex.library.httpclient.body;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * JSON格式的请求数据
 */
public class JsonBody extends HttpBody {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private String mJson;
    private byte[] mBytes;

    public JsonBody(String json) {
        mJson = json;
        mBytes = json.getBytes(UTF_8);
    }

    @Override
    public String getContent() {
        return mJson;
    }

    @Override
    public long getContentLength() {
        // A byte count, not a character count: {"a":"中"} is 9 characters but 11 bytes, since that
        // character takes 3 bytes in UTF-8.
        return mBytes.length;
    }

    @Override
    public String getContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write(mBytes);
        outputStream.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
