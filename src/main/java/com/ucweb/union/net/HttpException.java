package com.ucweb.union.net;

/** A request that failed, with HttpCall's error code. */
public final class HttpException extends Exception {
    public final int code;

    public HttpException(int code, Throwable cause) {
        super("http error " + code, cause);
        this.code = code;
    }
}
