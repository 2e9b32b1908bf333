/*
 * Fixed ad errors with a numeric code and message, shared as constants; toString joins the two
 * with a space, so ERROR_NO_FILL prints as "1001 No fill".
 */
package com.ucweb.union.ads;

public final class AdError {
    public static final AdError ERROR_NO_FILL = new AdError(1001, "No fill");
    public static final AdError ERROR_NETWORK = new AdError(1002, "Network error");
    public static final AdError INTERNAL_ERROR = new AdError(2001, "Internal error");
    public static final AdError ERROR_UNKNOWN = new AdError(2002, "Unknown error");

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
