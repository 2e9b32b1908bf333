/* Stand-in for the Facebook Audience Network SDK: only the members the Facebook adapter calls. Not part of the union ads SDK. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A banner view: a load answers on the main thread from the placement id it was given. */
public final class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private ImpressionListener impressionListener;
    public boolean autoRefresh = true;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setImpressionListener(ImpressionListener listener) {
        this.impressionListener = listener;
    }

    public void disableAutoRefresh() {
        autoRefresh = false;
    }

    /** Loads an ad; a loaded banner makes an impression. */
    public void loadAd() {
        final AdListener listener = this.listener;
        final ImpressionListener impressionListener = this.impressionListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(AdView.this, AdError.NO_FILL);
                    return;
                }
                listener.onAdLoaded(AdView.this);
                if (impressionListener != null) {
                    impressionListener.onLoggingImpression(AdView.this);
                }
            }
        });
    }
}
