/* Stand-in for the Google Mobile Ads SDK: only the members the AdMob adapter calls. Not part of the union ads SDK. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** An interstitial: a load answers on the main thread from the ad unit id. */
public final class InterstitialAd {
    private AdListener listener;
    private String adUnitId;
    private boolean loaded;
    public boolean shown;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        answer(listener, adUnitId, this);
    }

    /** Whether an ad is loaded. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad; the network reports it as opened. */
    public void show() {
        shown = true;
        final AdListener listener = this.listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
            }
        });
    }

    // An ad unit id gives an ad; none gives no fill.
    static void answer(final AdListener listener, final String adUnitId, final InterstitialAd interstitial) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    if (interstitial != null) {
                        interstitial.loaded = true;
                    }
                    listener.onAdLoaded();
                }
            }
        });
    }
}
