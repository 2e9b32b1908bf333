/* Stand-in for the Google Mobile Ads SDK: only the members the advertising-id helper calls. Not part of the union ads SDK. */
package com.google.android.gms.ads.c;

/** The advertising-id info; its binary name is the client's inner class name. */
public final class a$a {
    private final String id;

    a$a(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
