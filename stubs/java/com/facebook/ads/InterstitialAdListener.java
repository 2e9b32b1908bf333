/* Stand-in for the Facebook Audience Network SDK: only the members the Facebook adapter calls. Not part of the union ads SDK. */
package com.facebook.ads;

/** Interstitial events besides AdListener's: c() displayed, d() dismissed. */
public interface InterstitialAdListener extends AdListener {
    void c(Ad ad);

    void d(Ad ad);
}
