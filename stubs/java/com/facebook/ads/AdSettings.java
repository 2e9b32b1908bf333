/* Stand-in for the Facebook Audience Network SDK: only the members the Facebook adapter calls. Not part of the union ads SDK. */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdSettings {
    static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }
}
