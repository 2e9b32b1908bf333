/*
 * Runs one fullscreen ad load on a Runnable executor. Callers set config, loader, listener and
 * adInfo before run, and loadAd rejects a missing loader or listener. It reports "ad_send" and
 * starts the load with a reporting wrapper around the listener. The task never calls the loader's
 * show method.
 */
package com.ucweb.union.ads.loader;

import android.content.Context;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.request.config.SwitchConfig;
import com.ucweb.union.ads.report.AdEventReporter;
import com.ucweb.union.ads.spi.AdListener;
import com.ucweb.union.ads.spi.AdView2;
import com.ucweb.union.ads.spi.FullscreenAdListener;
import com.ucweb.union.ads.spi.FullscreenAdLoader;
import com.ucweb.union.base.options.AdOptions;

public class FullscreenLoadTask implements LoadTask {
    private static final String TAG = FullscreenLoadTask.class.getSimpleName();

    private final Context context;

    public AdOptions config;
    public FullscreenAdLoader loader;
    public FullscreenAdListener listener;

    public SwitchConfig adInfo;
    private FullscreenListenerForwarder trackingListener;

    public FullscreenLoadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        loadAd();
    }

    public final void loadAd() {
        if (loader == null || listener == null) {
            if (listener != null) {
                // With listener present but loader null, the failure is reported as
                // onAdLoadFailed(null, INTERNAL_ERROR).
                listener.onAdLoadFailed(loader, AdError.INTERNAL_ERROR);
            }
            return;
        }

        final String pubId = config.getString(101, null);
        trackingListener = new FullscreenListenerForwarder(listener);
        // The wrapper's tags must be filled before load starts, or early events would be reported
        // with null values.
        trackingListener.publisherId = pubId;
        trackingListener.source = loader.getPlacement();
        // The send event is reported before the loader runs, so it is recorded even if the load
        // fails.
        AdsRuntime.reportAdEvent("ad_send", pubId, loader.getPlacement());
        loader.load(trackingListener, context, adInfo, config);
    }

    final class FullscreenListenerForwarder extends AdEventReporter implements FullscreenAdListener {
        public FullscreenListenerForwarder(AdListener listener) {
            super(listener);
        }

        @Override
        public final void onAdReady(AdView2 adView) {
            // Ready events go to the outer task's listener without an event report.
            FullscreenLoadTask.this.listener.onAdReady(adView);
        }
    }
}
