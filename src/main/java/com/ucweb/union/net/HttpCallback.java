/*
 * Receives the outcome of an HTTP call: a failure with its request, or a response.
 */
package com.ucweb.union.net;

public interface HttpCallback {
    void onFailure(HttpRequest request, HttpException e);

    void onResponse(HttpResponse response);
}
