/* Stand-in for the Google Mobile Ads SDK: only the members the advertising-id helper calls. Not part of the union ads SDK. */
package com.google.android.gms.ads.c;

import android.content.Context;

import java.util.UUID;

/** The advertising-id client. */
public final class a {
    private static a$a info;

    /** The device's advertising id: made on the first request, then kept. */
    public static synchronized a$a getAdvertisingIdInfo(Context context) {
        if (info == null) {
            info = new a$a(UUID.randomUUID().toString());
        }
        return info;
    }
}
