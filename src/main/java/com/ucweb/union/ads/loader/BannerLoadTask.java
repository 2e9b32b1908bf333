/*
 * Runs one banner ad load when executed as a Runnable. The caller fills the public config, loader,
 * listener and adInfo fields, then run checks them and reports an "ad_send" event. It then hands
 * the loader a wrapping listener that reports later events with the same publisher id and
 * placement. Ready callbacks bypass the reporter and go straight to the caller's listener.
 */
package com.ucweb.union.ads.loader;

import android.content.Context;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.request.config.SwitchConfig;
import com.ucweb.union.ads.report.AdEventReporter;
import com.ucweb.union.ads.spi.AdListener;
import com.ucweb.union.ads.spi.AdView2;
import com.ucweb.union.ads.spi.BannerAdListener;
import com.ucweb.union.ads.spi.BannerAdLoader;
import com.ucweb.union.base.options.AdOptions;

/**
 * A load task which is responsible for loading banner-ads.
 */
public class BannerLoadTask implements LoadTask {
    private static final String TAG = BannerLoadTask.class.getSimpleName();

    public AdOptions config;
    public BannerAdLoader loader;
    public BannerAdListener listener;
    public SwitchConfig adInfo;

    private final Context context;
    private BannerListenerForwarder trackingListener;

    public BannerLoadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        loadAd();
    }

    public final void loadAd() {
        if (loader == null || listener == null) {
            if (listener != null) {
                // This is reached only when loader is null, so the failure carries a null ad view.
                listener.onAdLoadFailed(loader, AdError.INTERNAL_ERROR);
            }
            return;
        }

        // The publisher id read under key 101 labels every event this load reports.
        final String pubId = config.getString(101, null);
        trackingListener = new BannerListenerForwarder(listener);
        // Both tags are set before load, so the reporter's first callback already carries them.
        trackingListener.publisherId = pubId;
        trackingListener.source = loader.getPlacement();
        AdsRuntime.reportAdEvent("ad_send", pubId, loader.getPlacement());
        loader.load(trackingListener, context, adInfo, config);
    }

    final class BannerListenerForwarder extends AdEventReporter implements BannerAdListener {
        public BannerListenerForwarder(AdListener wrapped) {
            super(wrapped);
        }

        @Override
        public final void onAdReady(AdView2 adView) {
            // Reads the outer listener field at call time and reports no event for this callback.
            BannerLoadTask.this.listener.onAdReady(adView);
        }
    }
}
