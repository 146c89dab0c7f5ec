// Stand-in for xUtils' RequestParams (xUtils is not served by any registry): holds the request URL.
package org.xutils.http;

public class RequestParams {
    private final String uri;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
