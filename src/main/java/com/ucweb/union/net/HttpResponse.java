/*
 * Carries a finished HTTP reply: its request, status, message, headers and body, copied one by one
 * from a Builder whose public fields callers set directly.
 */
package com.ucweb.union.net;

import java.util.List;
import java.util.Map;

public final class HttpResponse {
    public final HttpRequest request;
    public final int code;
    public final String message;
    public final Map<String, List<String>> headers;
    public final ResponseBody body;

    public HttpResponse(Builder builder) {
        request = builder.request;
        code = builder.code;
        message = builder.message;
        headers = builder.headers;
        body = builder.body;
    }

    /**
     * Any 2xx passes, so 204 does and 300 does not; the builder's default code of -1 fails.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public static final class Builder {
        public HttpRequest request;
        public int code = -1;
        public String message;
        public Map<String, List<String>> headers;
        public ResponseBody body;

        public Builder() {}
    }
}
