/*
 * Wraps the Facebook Audience Network banner view and interstitial behind the mediation loader
 * interfaces, under the "facebook" placement. Each load method creates the SDK object from the
 * "id" value of the switch configuration and may register a test device from the global options.
 * It then attaches a listener that forwards SDK callbacks and starts loading. SDK errors go
 * through errorMapping, which turns them into the shared error type and calls the listener's
 * failure callback. getContainer hands out the banner view and show presents the interstitial, so
 * each is useful only after its matching load.
 */
package com.ucweb.union.ads.mediation.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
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

public final class FacebookAdapter implements AdView2, BannerAdLoader, FullscreenAdLoader {
    private static boolean enabled = true;
    private AdView bannerView;
    private InterstitialAd interstitial;

    /**
     * Keeps the SDK message and maps the SDK code to a numeric one: no fill becomes 1001, a server
     * error 1003, and a network error or any other code stays at the default 1002. For example, a
     * server error reaches the listener as an AdError with code 1003 and the SDK's message, with
     * this adapter passed as the source.
     */
    private void errorMapping(com.ucweb.union.ads.spi.AdListener listener, com.facebook.ads.AdError error) {
        int code = 1002;
        String message;
        switch (error.getErrorCode()) {
            case com.facebook.ads.AdError.NETWORK_ERROR_CODE:
                message = error.getErrorMessage();
                break;
            case com.facebook.ads.AdError.NO_FILL_ERROR_CODE:
                code = 1001;
                message = error.getErrorMessage();
                break;
            case com.facebook.ads.AdError.SERVER_ERROR_CODE:
                code = 1003;
                message = error.getErrorMessage();
                break;
            default:
                message = error.getErrorMessage();
                break;
        }
        listener.onAdLoadFailed(FacebookAdapter.this, new AdError(code, message));
    }

    @Override
    public final String getPlacement() {
        return "facebook";
    }

    @Override
    public final void load(final BannerAdListener listener, Context context, SwitchConfig adConfig, AdOptions global) {

        bannerView = new AdView(context.getApplicationContext(), adConfig.getValue("id"), AdSize.BANNER_HEIGHT_50);
        // With auto refresh off, the banner only fetches a new ad when load is called again.
        bannerView.disableAutoRefresh();
        String fbid = Params.getString(global, 102, null);
        // A non-empty string under option key 102 is registered as a test device through the
        // SDK-wide AdSettings, so it applies to every Facebook ad in the process, not only this
        // view.
        if (!Strings.isEmpty(fbid)) {
            AdSettings.addTestDevice(fbid);
        }
        bannerView.setAdListener(new AdListener() {
            @Override
            public final void onError(Ad ad, com.facebook.ads.AdError err) {
                errorMapping(listener, err);
            }

            @Override
            public final void onAdLoaded(Ad ad) {
                listener.onAdLoaded(FacebookAdapter.this);
                listener.onAdShown(FacebookAdapter.this);
            }

            @Override
            public final void onAdClicked(Ad ad) {
                listener.onAdClicked(FacebookAdapter.this);
            }
        });
        bannerView.setImpressionListener(new ImpressionListener() {
            @Override
            public final void onLoggingImpression(Ad ad) {
            }
        });
        // An exception thrown by loadAd is reported through errorMapping as the SDK's internal
        // error, which takes the default code 1002, instead of reaching the caller.
        try {
            bannerView.loadAd();
        } catch (Exception e) {
            errorMapping(listener, com.facebook.ads.AdError.INTERNAL_ERROR);
        }
    }

    @Override
    public final void load(final FullscreenAdListener listener, Context context, SwitchConfig adConfig, AdOptions global) {
        interstitial = new InterstitialAd(context.getApplicationContext(), adConfig.getValue("id"));
        String fbid = Params.getString(global, 102, null);
        if (!Strings.isEmpty(fbid)) {
            AdSettings.addTestDevice(fbid);
        }
        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public final void onError(Ad ad, com.facebook.ads.AdError err) {
                errorMapping(listener, err);
            }

            @Override
            public final void onAdLoaded(Ad ad) {
                listener.onAdLoaded(FacebookAdapter.this);
            }

            @Override
            public final void onAdClicked(Ad ad) {
                listener.onAdClicked(FacebookAdapter.this);
            }

            @Override
            public final void onInterstitialDisplayed(Ad ad) {
                listener.onAdShown(FacebookAdapter.this);
            }

            @Override
            public final void onInterstitialDismissed(Ad ad) {
                listener.onAdReady(FacebookAdapter.this);
            }
        });
        interstitial.loadAd();
    }

    @Override
    public final ViewGroup getContainer() {
        return bannerView;
    }

    /**
     * Presents the interstitial only when one exists and has finished loading; otherwise the call
     * is ignored.
     */
    @Override
    public final void show() {
        if (interstitial != null && interstitial.isAdLoaded()) {
            interstitial.show();
        }
    }
}
