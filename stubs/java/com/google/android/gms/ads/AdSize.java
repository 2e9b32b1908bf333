/* Stand-in for the Google Mobile Ads SDK: only the members the AdMob adapter calls. Not part of the union ads SDK. */
package com.google.android.gms.ads;

public final class AdSize {
    /** The smart banner: full width, height by screen. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
