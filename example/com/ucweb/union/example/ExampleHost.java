/*
 * Runs the SDK end to end under Robolectric and prints each outcome. It starts the SDK components,
 * subscribes to the request queue's event bus, enqueues a mediation request and an ad-master
 * request, and waits until both results have been counted. It then reads the parsed advertiser
 * list and keeps the entry named "union" as the slot. Finally it loads one banner through
 * UnionAdapter and waits until the banner is shown or fails. The fields results and done are the
 * shared state that the two waits test.
 */
package com.ucweb.union.example;

import android.app.Application;

import com.ucweb.union.StandIn;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.admaster.AdMasterMediation;
import com.ucweb.union.ads.admaster.parse.AdListParser;
import com.ucweb.union.ads.common.request.RequestQueue;
import com.ucweb.union.ads.common.request.config.SwitchConfig;
import com.ucweb.union.ads.loader.BannerLoadTask;
import com.ucweb.union.ads.mediation.AdsBootstrap;
import com.ucweb.union.ads.mediation.adapter.UnionAdapter;
import com.ucweb.union.ads.spi.AdView2;
import com.ucweb.union.ads.spi.BannerAdListener;
import com.ucweb.union.ads.union.admaster.AdMasterRequest;
import com.ucweb.union.base.app.ComponentRegistry;
import com.ucweb.union.base.config.ClassConfigs;
import com.ucweb.union.base.options.AdOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A host app's part, run under Robolectric against the stand-in server: start the SDK, fetch the
 * mediation list and the union settings, then load one union banner. Each result is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Counted by onEventMainThread, once per ResultEvent; the first wait ends at 2, one for each
     * enqueued request.
     */
    private int results;
    /**
     * Set by onAdLoadFailed or onAdShown, so the final wait ends on either outcome; onAdLoaded
     * alone does not end it.
     */
    private boolean done;

    @Test
    public void run() throws Exception {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        new ComponentRegistry().register(new AdsBootstrap()).initialize(app).start();

        RequestQueue queue = ClassConfigs.get(RequestQueue.class);
        // Registers before enqueueing, because EventBus only delivers to subscriptions present
        // when an event is posted and keeps no events for later subscribers.
        queue.eventBus.register(this);
        queue.enqueue(new AdMasterMediation("demo-pub"));
        queue.enqueue(new AdMasterRequest());
        StandIn.await(() -> results == 2);

        // Stays null if no parsed entry is named "union", and the task is then given no ad info.
        SwitchConfig slot = null;
        for (SwitchConfig ad : ClassConfigs.get(AdListParser.class).parseAds("demo-pub")) {
            System.out.println("advertiser " + ad.getValue("name") + " id=" + ad.getValue("id") + " enabled=" + ad.isEnabled());
            if ("union".equals(ad.getValue("name"))) {
                slot = ad;
            }
        }

        BannerLoadTask task = new BannerLoadTask(app);
        task.loader = new UnionAdapter();
        task.adInfo = slot;
        task.config = new AdOptions();
        task.config.put(101, "demo-pub");
        task.listener = new BannerAdListener() {
            @Override
            public void onAdLoaded(AdView2 ad) {
                System.out.println("banner loaded from " + ad.getPlacement() + " into " + ad.getContainer());
            }

            @Override
            public void onAdLoadFailed(AdView2 ad, AdError error) {
                System.out.println("banner failed: " + error);
                done = true;
            }

            @Override
            public void onAdShown(AdView2 ad) {
                System.out.println("banner shown");
                done = true;
            }

            @Override
            public void onAdClicked(AdView2 ad) {
                System.out.println("banner clicked");
            }

            @Override
            public void onAdReady(AdView2 ad) {
                System.out.println("banner closed");
            }
        };
        task.run();
        StandIn.await(() -> done);
    }

    /**
     * Found by EventBus.register through its name and single parameter; code 1000 is printed as ok
     * and any other code as failed.
     */
    public void onEventMainThread(RequestQueue.ResultEvent e) {
        System.out.println("request " + e.url + ": " + (e.code == 1000 ? "ok" : "failed") + " (" + e.code + ")");
        results++;
    }
}
