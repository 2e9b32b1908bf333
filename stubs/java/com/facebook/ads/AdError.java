/* Stand-in for the Facebook Audience Network SDK: only the members the Facebook adapter calls. Not part of the union ads SDK. */
package com.facebook.ads;

public final class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No Fill");
    /** The internal error. */
    public static final AdError e = new AdError(2001, "Internal Error");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code. */
    public int a() {
        return code;
    }

    /** The error message. */
    public String b() {
        return message;
    }
}
