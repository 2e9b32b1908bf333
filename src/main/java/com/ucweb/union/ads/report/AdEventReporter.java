/*
 * Wraps an optional AdListener, passing each callback through and then reporting an event tagged
 * with publisherId and source. Loading reports "ad_receive", showing reports "ad_show" and a click
 * reports "user_click". Load failures are passed through without a report.
 */
package com.ucweb.union.ads.report;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.spi.AdListener;
import com.ucweb.union.ads.spi.AdView2;

/**
 * An implementation of AdListener, which wraps a original one, and bridge other listeners with
 * a event reporter.
 */
public class AdEventReporter implements AdListener {
    /**
     * Set by the load tasks after construction; if they are left unset, the reports carry null.
     */
    public String publisherId;
    public String source;

    private final AdListener listener;

    public AdEventReporter(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAdLoaded(AdView2 widgetAd) {
        // A null wrapped listener is allowed, and the event is still reported.
        if (listener != null) {
            listener.onAdLoaded(widgetAd);
        }
        AdsRuntime.reportAdEvent("ad_receive", publisherId, source);
    }

    @Override
    public final void onAdLoadFailed(AdView2 widgetAd, AdError error) {
        // Failures are only forwarded; no event is reported for them.
        if (listener != null) {
            listener.onAdLoadFailed(widgetAd, error);
        }
    }

    @Override
    public final void onAdShown(AdView2 widgetAd) {
        if (listener != null) {
            listener.onAdShown(widgetAd);
        }
        AdsRuntime.reportAdEvent("ad_show", publisherId, source);
    }

    @Override
    public final void onAdClicked(AdView2 widgetAd) {
        if (listener != null) {
            listener.onAdClicked(widgetAd);
        }
        AdsRuntime.reportAdEvent("user_click", publisherId, source);
    }
}
