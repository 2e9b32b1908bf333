/* Stand-in for Google Play services' advertising-id client: only the members the advertising-id helper calls. Not part of the union ads SDK. */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/** The advertising-id client. */
public final class AdvertisingIdClient {
    private static Info info;

    /** The device's advertising id: made on the first request, then kept. */
    public static synchronized Info getAdvertisingIdInfo(Context context) {
        if (info == null) {
            info = new Info(UUID.randomUUID().toString());
        }
        return info;
    }

    /** The advertising-id info. */
    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
