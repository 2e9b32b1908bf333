package com.ucweb.union.ads.spi;

/**
 * Extends with banner-ad specified methods.
 */
public interface BannerAdListener extends AdListener {
    void onAdReady(AdView2 adLoader);
}
