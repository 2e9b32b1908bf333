/* Stand-in for the Google Mobile Ads SDK: only the members the AdMob adapter calls. Not part of the union ads SDK. */
package com.google.android.gms.ads;

/** Ad events: a() opened, b() loaded, c() closed, d() left the application. */
public abstract class AdListener {
    /** The network's error code for no fill. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdFailedToLoad(int errorCode) {}

    public void a() {}

    public void b() {}

    public void c() {}

    public void d() {}
}
