/*
 * Describes one HTTP request job: its name, URL, expiry, how to build the request, judge responses
 * and handle failures.
 */
package com.ucweb.union.ads.common.request;

import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;

public interface Task {
    String getName();

    String getUrl();

    long getExpireTime();

    HttpRequest createRequest();

    void handleFailure(HttpRequest request, HttpException e);

    boolean isValidResponse(HttpResponse response);
}
