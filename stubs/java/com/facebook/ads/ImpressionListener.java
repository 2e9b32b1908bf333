/* Stand-in for the Facebook Audience Network SDK: only the members the Facebook adapter calls. Not part of the union ads SDK. */
package com.facebook.ads;

public interface ImpressionListener {
    void onLoggingImpression(Ad ad);
}
