/* Stand-in for the Google Mobile Ads SDK: only the members the AdMob adapter calls. Not part of the union ads SDK. */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
    /** The emulator's test device id. */
    public static final String a_4 = "B3EEABB8EE11C2BE770B684D95219ECB";

    final List<String> testDevices;

    AdRequest(Builder builder) {
        testDevices = builder.testDevices;
    }

    public static final class Builder {
        final List<String> testDevices = new ArrayList<>();

        /** Adds a test device. */
        public Builder b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest(this);
        }
    }
}
