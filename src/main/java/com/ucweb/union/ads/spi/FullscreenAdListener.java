package com.ucweb.union.ads.spi;

/**
 * Extends with fullscreen-ad displaying methods.
 */
public interface FullscreenAdListener extends AdListener {
    void onAdReady(AdView2 adLoader);
}
