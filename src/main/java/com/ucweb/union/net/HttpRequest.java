/*
 * Immutable-by-field HTTP request made through Builder. A request has a URL, a method, an ordered
 * map of multi-valued headers and an optional body. build requires a URL, and the method defaults
 * to GET with no body. newBuilder starts a builder from an existing request.
 */
package com.ucweb.union.net;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HttpRequest {
    public final URL url;
    public final String method;
    public final Map<String, List<String>> headers;
    public final RequestBody body;

    private HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers;
        body = builder.body;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** A builder that starts from a copy of this request. */
    public Builder newBuilder() {
        // Each header list is copied, so adding headers to the new builder leaves this request's
        // lists unchanged; the body object itself is shared.
        Builder builder = new Builder();
        builder.url = url;
        builder.method(method, body);
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            builder.headers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return builder;
    }

    /** The first value of a header, or null. */
    public String header(String name) {
        List<String> values = headers.get(name);
        // Lookup is by exact key, so "Content-Type" and "content-type" are different headers.
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public static final class Builder {
        URL url;
        String method = "GET";
        RequestBody body;
        final Map<String, List<String>> headers = new LinkedHashMap<>();

        Builder() {}

        public Builder url(String url) {
            try {
                this.url = new URL(url);
            } catch (MalformedURLException e) {
                // An unparsable URL throws at once, as an unchecked exception.
                throw new IllegalArgumentException("bad url: " + url, e);
            }
            return this;
        }

        public Builder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // A repeated name appends, so addHeader("A","1") then addHeader("A","2") stores [1, 2]
            // under A, in the order of first insertion.
            List<String> values = headers.get(name);
            if (values == null) {
                values = new ArrayList<>();
                headers.put(name, values);
            }
            values.add(value);
            return this;
        }

        public HttpRequest build() {
            // The URL is the only required part.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRequest(this);
        }
    }
}
