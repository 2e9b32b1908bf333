/* Stand-in for the Facebook Audience Network SDK: only the members the Facebook adapter calls. Not part of the union ads SDK. */
package com.facebook.ads;

/** Ad events. */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
