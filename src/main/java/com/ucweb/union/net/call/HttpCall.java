/*
 * Runs one HTTP exchange over HttpURLConnection and reports most failures as negative int codes
 * rather than exceptions. send adds missing Host, Connection and User-Agent headers to the request
 * through a builder, opens and configures the connection via openConnection, writes any body and
 * connects. readResponse then turns the status, headers and body into an HttpResponse. The two
 * must run in that order on the same instance, because readResponse reads the connection and
 * preparedRequest fields that send sets. enqueue chains them on a background pool and hands the
 * first nonzero code to the callback as an HttpException.
 */
package com.ucweb.union.net.call;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.RequestBody;
import com.ucweb.union.net.HttpResponse;
import com.ucweb.union.net.ResponseBody;
import com.ucweb.union.base.io.Buffer;
import com.ucweb.union.base.io.BufferedSink;
import com.ucweb.union.base.io.BufferedSource;
import com.ucweb.union.base.io.Okio;
import com.ucweb.union.base.pool.ThreadPools;
import com.ucweb.union.base.util.Strings;
import com.ucweb.union.net.util.UserAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class HttpCall {
    /**
     * Shared body for replies that have no stream to read, such as 1xx or 3xx codes, or whose
     * stream is empty. It has zero length and no media type, and each source call returns a fresh
     * empty Buffer, so readers never share state.
     */
    private static final ResponseBody emptyBody = new ResponseBody() {
        @Override
        public final MediaType mediaType() {
            return null;
        }

        @Override
        public final long contentLength() {
            return 0L;
        }

        @Override
        public final BufferedSource source() {
            return new Buffer();
        }
    };
    public final HttpClient client;
    public final HttpRequest request;
    /**
     * Set by openConnection during send and null until then, so readResponse must not run before a
     * successful send.
     */
    public HttpURLConnection connection;
    /**
     * Cached by the first successful readResponse; any later call returns 0 at once without
     * touching the connection.
     */
    public HttpResponse response;
    /**
     * Request with the default headers added; this is what gets sent and what the built response
     * refers to.
     */
    private HttpRequest preparedRequest;

    public HttpCall(HttpClient httpClient, HttpRequest request) {
        this.client = httpClient;
        this.request = request;
    }

    /** Sends the request and reads the reply off the main thread, then tells the callback there. */
    public final void enqueue(final HttpCallback callback) {
        ThreadPools.BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                // Each step returns 0 on success. readResponse runs only if send succeeded, so the
                // code reported is the first nonzero one. The callback is invoked on this same
                // pool thread.
                int code = send();
                if (code == 0) {
                    code = readResponse();
                }
                if (code == 0) {
                    callback.onResponse(response);
                } else {
                    callback.onFailure(request, new HttpException(code, null));
                }
            }
        });
    }

    /**
     * Returns 0 on success or a negative code. It gives -4 for a null request or a failed body
     * write and -9 if no prepared request was built. Otherwise it passes on openConnection's code,
     * returns -322 for a method the connection rejects, and on connect returns -118 for a timeout,
     * -137 for a host that cannot be resolved and -104 for other I/O errors.
     */
    public final int send() {
        int errorCode;

        if (this.request == null) {
            return -4;
        } else {
            IOException requestError;
            try {
                requestError = null;
                // keeps the IOException handler below acceptable to the compiler
                if (false) {
                    throw (IOException) null;
                }
                // Defaults are added only for headers the request does not already set, and the
                // built result becomes preparedRequest.
                HttpRequest.Builder builder = this.request.newBuilder();
                if (this.request.header("Host") == null) {
                    String scheme = this.request.url.getProtocol();

                    int defPort;
                    if (Strings.equals(scheme, "http")) {
                        defPort = 80;
                    } else if (Strings.equals(scheme, "https")) {
                        defPort = 443;
                    } else {
                        defPort = -1;
                    }

                    int port = this.request.url.getPort();
                    String defHost;
                    if (port != -1 && port != defPort) {
                        defHost = this.request.url.getHost() + ":" + port;
                    } else {
                        defHost = this.request.url.getHost();
                    }

                    builder.addHeader("Host", defHost);
                }

                if (this.request.header("Connection") == null) {
                    // On API 8 and up, keep-alive is requested per request. Below that, the
                    // process-wide http.keepAlive property is set to false instead, which applies
                    // to every HttpURLConnection in the process.
                    if (AdsRuntime.isApiAtLeast(8)) {
                        builder.addHeader("Connection", "keep-alive");
                    } else {
                        System.setProperty("http.keepAlive", "false");
                    }
                }

                if (this.request.header("User-Agent") == null) {
                    builder.addHeader("User-Agent", UserAgent.getUserAgent());
                }

                this.preparedRequest = builder.build();
            } catch (IOException ex) {
                requestError = ex;
            }

            if (requestError != null) {
                errorCode = -4;
            } else {
                if (this.preparedRequest == null) {
                    errorCode = -9;
                } else {
                    int err;
                    // openConnection stores the connection in this.connection only when it returns
                    // 0.
                    if ((err = this.openConnection()) != 0) {
                        errorCode = err;
                    } else {
                        try {
                            this.connection.setRequestMethod(this.preparedRequest.method);
                        } catch (ProtocolException ex) {
                            return -322;
                        }

                        // addRequestProperty keeps every value of a multi-valued header rather
                        // than replacing earlier ones.
                        for (Map.Entry<String, List<String>> entry : this.preparedRequest.headers.entrySet()) {
                            for (String value : entry.getValue()) {
                                this.connection.addRequestProperty(entry.getKey(), value);
                            }
                        }

                        RequestBody body = this.preparedRequest.body;
                        if (body != null) {
                            this.connection.setDoOutput(true);
                            // body.contentType must be non-null here, since toString is called on
                            // it.
                            this.connection.setRequestProperty("Content-Type", body.contentType.toString());

                            try {
                                // the length is not known up front, so the body is sent in chunks
                                long contentLength = -1L;
                                if (contentLength > 0L) {
                                    this.connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
                                    this.connection.setFixedLengthStreamingMode((int) contentLength);
                                } else {
                                    // The streaming mode must be set before getOutputStream is
                                    // called; 8192 is the chunk size in bytes.
                                    this.connection.setChunkedStreamingMode(8192);
                                }

                                BufferedSink sink = Okio.buffer(Okio.sink(this.connection.getOutputStream()));

                                try {
                                    // body.content is closed whether or not the write succeeds.
                                    sink.write(body.content);
                                } finally {
                                    AdsRuntime.closeQuietly(body.content);
                                }

                                AdsRuntime.closeQuietly(sink);
                            } catch (IOException ex) {
                                return -4;
                            }
                        }

                        // The catch order matters: SocketTimeoutException and UnknownHostException
                        // are subclasses of IOException, so they must be caught before the general
                        // handler.
                        errorCode = -118;
                        try {
                            this.connection.connect();
                            errorCode = 0;
                        } catch (SocketTimeoutException ex) {
                            // a timeout keeps -118
                        } catch (UnknownHostException ex) {
                            errorCode = -137;
                        } catch (IOException ex) {
                            errorCode = -104;
                        }
                    }
                }
            }
        }

        return errorCode;
    }

    /**
     * Returns 0 or a negative code. It gives -7 on a read timeout and -324 when the body stream
     * cannot be opened. It gives -320 when the status cannot be read, when a non-empty body has no
     * Content-Type, or when reading fails. It needs a prior successful send, because it uses
     * connection and preparedRequest.
     */
    public final int readResponse() {
        if (this.response != null) {
            return 0;
        }

        int code;
        String message;
        try {
            code = this.connection.getResponseCode();
            message = this.connection.getResponseMessage();
        } catch (SocketTimeoutException ex) {
            return -7;
        } catch (IOException ex) {
            return -320;
        }

        HttpResponse.Builder builder = new HttpResponse.Builder();
        builder.request = this.preparedRequest;
        builder.code = code;
        builder.message = message;
        builder.headers = this.connection.getHeaderFields();
        InputStream stream = null;

        try {
            // Only 2xx and 4xx/5xx replies get a stream; 1xx and 3xx keep emptyBody. Since
            // redirects are off, a 302 returns 0 with no body.
            if (200 <= code && code < 300) {
                stream = this.connection.getInputStream();
            } else if (code >= 400) {
                stream = this.connection.getErrorStream();
            }
        } catch (IOException ex) {
            return -324;
        }

        ResponseBody responseBody = emptyBody;
        if (stream != null) {
            try {
                BufferedSource source = Okio.buffer(Okio.source(stream));
                // exhausted() may block while reading the first bytes, so a timeout here is caught
                // below as -7. An empty stream keeps emptyBody and needs no Content-Type.
                if (!source.exhausted()) {
                    String contentType = this.connection.getHeaderField("Content-Type");
                    if (Strings.isEmpty(contentType)) {
                        AdsRuntime.closeQuietly(stream);
                        return -320;
                    }

                    MediaType mediaType = MediaType.parse(contentType);
                    String contentLength = this.connection.getHeaderField("Content-Length");
                    // Without Content-Length, the body is built from source.buffer(). With it, the
                    // body is built from the source itself and the parsed length, so a header of
                    // 512 gives a body with contentLength 512.
                    if (Strings.isEmpty(contentLength)) {
                        responseBody = ResponseBody.create(mediaType, source.buffer());
                    } else {
                        responseBody = ResponseBody.create(mediaType, Long.parseLong(contentLength), source);
                    }
                }
            } catch (SocketTimeoutException ex) {
                AdsRuntime.closeQuietly(stream);
                return -7;
            } catch (IOException ex) {
                AdsRuntime.closeQuietly(stream);
                return -320;
            }
        }

        builder.body = responseBody;
        // getResponseCode returns -1 for a reply that is not valid HTTP, and that ends here in an
        // IllegalArgumentException rather than a code.
        if (builder.request == null) {
            throw new IllegalArgumentException("request == null");
        } else if (builder.code < 0) {
            throw new IllegalArgumentException("code < 0: " + builder.code);
        } else {
            this.response = new HttpResponse(builder);
            return 0;
        }
    }

    /**
     * Builds and configures the connection for preparedRequest and stores it only on success. It
     * returns -4 when there is no prepared request, -302 for a scheme other than http or https,
     * and -102 if opening fails. It returns -113 or -134 if the TLS context cannot be created or
     * initialized.
     */
    private int openConnection() {
        if (this.preparedRequest == null) {
            return -4;
        } else {
            URL url = this.preparedRequest.url;
            String scheme = url.getProtocol();
            if (!(Strings.equals(scheme, "http") || Strings.equals(scheme, "https"))) {
                return -302;
            } else {
                int errorCode = -102;

                HttpURLConnection urlConnection;
                try {
                    urlConnection = (HttpURLConnection) url.openConnection();
                } catch (IOException ex) {
                    return errorCode;
                }

                urlConnection.setConnectTimeout(this.client.connectTimeout);
                urlConnection.setReadTimeout(this.client.readTimeout);
                urlConnection.setDoInput(true);
                // Redirects are not followed, so 3xx replies reach readResponse unchanged.
                urlConnection.setInstanceFollowRedirects(false);
                if (this.preparedRequest.url.getProtocol().equalsIgnoreCase("https") && urlConnection instanceof HttpsURLConnection) {
                    try {
                        HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;

                        SSLContext sslContext;
                        try {
                            sslContext = SSLContext.getInstance("TLS");
                            // Passing null key managers, trust managers and random source makes
                            // the context use the platform defaults.
                            sslContext.init(null, null, null);
                        } catch (NoSuchAlgorithmException ex) {
                            // HttpException carries the code out to the handler below, which
                            // returns it as the method result.
                            throw new HttpException(-113, ex);
                        } catch (KeyManagementException ex) {
                            throw new HttpException(-134, ex);
                        }

                        httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                    } catch (HttpException e) {
                        return e.code;
                    }
                }

                errorCode = 0;
                this.connection = urlConnection;
                return errorCode;
            }
        }
    }
}
