/* Stand-in for the Facebook Audience Network SDK: only the members the Facebook adapter calls. Not part of the union ads SDK. */
package com.facebook.ads;

/** Ad events: a() loaded, b() clicked. */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void a(Ad ad);

    void b(Ad ad);
}
