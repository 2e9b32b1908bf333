package com.ucweb.union.ads.spi;

import com.ucweb.union.ads.AdError;

/**
 * A common event listener for the widget ads.
 */
public interface AdListener {
    /**
     * Called when an ad has been loaded.
     *
     * @param widgetAd AdView of this ad.
     */
    void onAdLoaded(AdView2 widgetAd);

    /**
     * Called when an ad has failed to load.
     *
     * @param widgetAd AdView of this ad.
     * @param error    The error code.
     */
    void onAdLoadFailed(AdView2 widgetAd, AdError error);

    /**
     * Called when an ad has been shown.
     *
     * @param widgetAd AdView of this ad.
     */
    void onAdShown(AdView2 widgetAd);

    /**
     * Called when an ad has been clicked.
     *
     * @param widgetAd AdView of this ad.
     */
    void onAdClicked(AdView2 widgetAd);
}
