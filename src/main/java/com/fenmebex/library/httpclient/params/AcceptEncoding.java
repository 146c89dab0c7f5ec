/*
 * Fixed parameter pairing the name Accept-Encoding with the value gzip.
 */
package com.fenmebex.library.httpclient.params;

/**
 * 优先使用压缩，服务器压缩数据，减少传输量
 */
public class AcceptEncoding extends HttpParam {

    public AcceptEncoding() {
        super("Accept-Encoding", "gzip");
    }

}
