/*
 * Holds the connect and read timeouts, 15000 each, and creates an HttpCall for each request,
 * passing itself along with the request.
 */
package com.ucweb.union.net;

import com.ucweb.union.net.call.HttpCall;

public final class HttpClient {
    public int connectTimeout = 15000;
    public int readTimeout = 15000;

    public HttpCall newCall(HttpRequest request) {
        return new HttpCall(this, request);
    }
}
