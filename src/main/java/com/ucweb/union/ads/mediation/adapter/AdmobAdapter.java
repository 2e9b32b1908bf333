/*
 * Wraps the Google Mobile Ads banner view and interstitial behind the mediation loader interfaces,
 * under the "admob" placement. Each load method builds an ad request, may mark test devices from
 * the global options, attaches an AdListener that turns SDK callbacks into calls on the caller's
 * listener, and starts loading. The banner view is kept so getContainer can hand it out for
 * display. The interstitial and its listener are kept so show can later report the impression and
 * present the ad. getContainer and show only have something to act on after the matching load has
 * run.
 */
package com.ucweb.union.ads.mediation.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.common.request.config.SwitchConfig;
import com.ucweb.union.ads.spi.AdView2;
import com.ucweb.union.ads.spi.BannerAdLoader;
import com.ucweb.union.ads.spi.BannerAdListener;
import com.ucweb.union.ads.spi.FullscreenAdLoader;
import com.ucweb.union.ads.spi.FullscreenAdListener;
import com.ucweb.union.base.options.AdOptions;
import com.ucweb.union.base.param.Params;
import com.ucweb.union.base.util.Strings;

public final class AdmobAdapter implements AdView2, BannerAdLoader, FullscreenAdLoader {
    /**
     * Created by the banner load and null until then, so getContainer returns null before any
     * banner load.
     */
    private AdView adView;
    /**
     * Set only by the fullscreen load; show reads it to report the impression.
     */
    private FullscreenAdListener listener;
    private InterstitialAd interstitialAd;

    @Override
    public final String getPlacement() {
        return "admob";
    }

    @Override
    public final void load(final BannerAdListener listener, Context context, SwitchConfig adConfig, AdOptions global) {
        adView = new AdView(context.getApplicationContext());
        AdRequest.Builder builder = new AdRequest.Builder();
        // When the global options hold a non-empty string under key 102, the emulator and that
        // device id are both added as test devices; otherwise the request is built without them.
        String id = Params.getString(global, 102, null);
        if (!Strings.isEmpty(id)) {
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(id);
        }
        AdRequest req = builder.build();
        adView.setAdSize(AdSize.SMART_BANNER);

        // The ad unit comes from the "id" value of the placement's switch configuration.
        adView.setAdUnitId(adConfig.getValue("id"));
        adView.loadAd(req);
        final AdmobAdapter self = AdmobAdapter.this;
        AdListener adListener = new AdListener() {
            @Override
            public final void onAdFailedToLoad(int error) {
                listener.onAdLoadFailed(self, mapError(error));
            }

            @Override
            public final void onAdOpened() {
                super.onAdOpened();
                listener.onAdClicked(self);
            }

            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                // Loaded is followed at once by shown, in that order, with no separate impression
                // callback.
                listener.onAdLoaded(self);
                listener.onAdShown(self);
            }

            @Override
            public final void onAdClosed() {
                super.onAdClosed();
                listener.onAdReady(self);
            }
        };
        adView.setAdListener(adListener);
        adView.loadAd(req);
    }

    /**
     * Maps an SDK load error code to the shared error type: a network error becomes ERROR_NETWORK,
     * no fill becomes ERROR_NO_FILL, and every other code, such as an invalid request, becomes
     * ERROR_UNKNOWN.
     */
    private static AdError mapError(int admobError) {
        AdError finalError;
        switch (admobError) {
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                finalError = AdError.ERROR_NETWORK;
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                finalError = AdError.ERROR_NO_FILL;
                break;
            default:
                finalError = AdError.ERROR_UNKNOWN;
                break;
        }
        return finalError;
    }

    @Override
    public final void load(final FullscreenAdListener listener, Context context, SwitchConfig adConfig, AdOptions global) {
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        AdRequest.Builder builder = new AdRequest.Builder();
        String id = Params.getString(global, 102, null);
        if (!Strings.isEmpty(id)) {
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(id);
        }
        AdRequest req = builder.build();
        interstitialAd.setAdUnitId(adConfig.getValue("id"));
        // Stored for show; a later fullscreen load replaces it.
        this.listener = listener;
        final AdmobAdapter self = AdmobAdapter.this;
        AdListener adListener = new AdListener() {
            // Opening is not forwarded, because show reports the impression itself.
            @Override
            public final void onAdOpened() {
            }

            @Override
            public final void onAdFailedToLoad(int error) {
                listener.onAdLoadFailed(self, mapError(error));
            }

            @Override
            public final void onAdLoaded() {
                listener.onAdLoaded(self);
            }

            @Override
            public final void onAdClosed() {
                listener.onAdReady(self);
            }

            @Override
            public final void onAdLeftApplication() {
                listener.onAdClicked(self);
            }
        };
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(req);
    }

    @Override
    public final ViewGroup getContainer() {
        return adView;
    }

    /**
     * Does nothing unless an interstitial exists and has finished loading; the impression goes to
     * the listener just before the SDK presents the ad.
     */
    @Override
    public final void show() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            if (listener != null) {
                listener.onAdShown(this);
            }
            interstitialAd.show();
        }
    }
}
