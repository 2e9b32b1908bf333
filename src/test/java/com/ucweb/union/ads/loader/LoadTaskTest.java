package com.ucweb.union.ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ucweb.union.StandIn;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.log.LogManager;
import com.ucweb.union.ads.common.request.config.SwitchConfig;
import com.ucweb.union.ads.mediation.adapter.AdmobAdapter;
import com.ucweb.union.ads.mediation.adapter.FacebookAdapter;
import com.ucweb.union.ads.report.config.EcpmConfig;
import com.ucweb.union.ads.spi.AdView2;
import com.ucweb.union.ads.spi.BannerAdLoader;
import com.ucweb.union.ads.spi.BannerAdListener;
import com.ucweb.union.ads.spi.FullscreenAdListener;
import com.ucweb.union.ads.spi.FullscreenAdLoader;
import com.ucweb.union.base.config.ClassConfigs;
import com.ucweb.union.base.options.AdOptions;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder listener = new Recorder();

    @Before
    public void setUp() {
        ClassConfigs.init();
        AdsRuntime.appContext = app;
        // Registering the channel makes the ad events land in the ECPMD work files that productLog
        // reads.
        ClassConfigs.get(LogManager.class).register("EVCoreProductMediation", EcpmConfig.class);
    }

    @Test
    public void admobBannerLoadsShowsAndIsLogged() throws Exception {
        AdmobAdapter adapter = new AdmobAdapter();

        // run is called on the test thread. Callbacks that the adapter posts arrive through
        // StandIn.await's looper idling.
        banner(adapter, "ca-app-pub-demo/banner").run();

        StandIn.await(() -> listener.events.contains("shown admob"));
        // The exact list also shows that no failure or extra event was recorded.
        assertEquals(List.of("loaded admob", "shown admob"), listener.events);
        assertTrue(adapter.getContainer() instanceof com.google.android.gms.ads.AdView);
        StandIn.await(() -> productLog().contains("ev_ac=ad_show"));
        String log = productLog();
        // Fields are separated by backticks. pub comes from option 101, and src from the adapter.
        assertTrue(log.contains("ev_ac=ad_send`pub=demo-pub`src=admob"));
        assertTrue(log.contains("ev_ac=ad_receive`pub=demo-pub`src=admob"));
    }

    @Test
    public void facebookInterstitialLoadsThenShows() throws Exception {
        FacebookAdapter adapter = new FacebookAdapter();

        fullscreen(adapter, "fb-demo-placement").run();
        StandIn.await(() -> listener.events.contains("loaded facebook"));
        // A fullscreen ad is shown only when asked, while a banner reports shown on its own.
        adapter.show();

        assertEquals(List.of("loaded facebook", "shown facebook"), listener.events);
    }

    @Test
    public void emptyIdIsNoFillOnBothNetworks() throws Exception {
        // An empty id ends in ERROR_NO_FILL on both networks, in the order the tasks ran.
        fullscreen(new AdmobAdapter(), "").run();
        banner(new FacebookAdapter(), "").run();

        StandIn.await(() -> listener.errors.size() == 2);
        assertEquals(List.of("failed admob", "failed facebook"), listener.events);
        assertEquals(AdError.ERROR_NO_FILL, listener.errors.get(0));
        // The second check compares only the code.
        assertEquals(AdError.ERROR_NO_FILL.code, listener.errors.get(1).code);
    }

    @Test
    public void taskWithoutLoaderAnswersInternalError() {
        // With no loader set, the task answers INTERNAL_ERROR. The listener gets no ad, so the
        // Recorder adds no event.
        BannerLoadTask task = new BannerLoadTask(app);
        task.listener = listener;

        task.run();

        assertEquals(List.of(AdError.INTERNAL_ERROR), listener.errors);
    }

    private BannerLoadTask banner(BannerAdLoader loader, String id) throws Exception {
        BannerLoadTask task = new BannerLoadTask(app);
        task.loader = loader;
        task.listener = listener;
        task.config = options();
        task.adInfo = slot(id);
        return task;
    }

    private FullscreenLoadTask fullscreen(FullscreenAdLoader loader, String id) throws Exception {
        FullscreenLoadTask task = new FullscreenLoadTask(app);
        task.loader = loader;
        task.listener = listener;
        task.config = options();
        task.adInfo = slot(id);
        return task;
    }

    private static AdOptions options() {
        AdOptions options = new AdOptions();
        // 101 is the publisher id key, per AdOptions.
        options.put(101, "demo-pub");
        return options;
    }

    private static SwitchConfig slot(String id) throws Exception {
        return new SwitchConfig(new JSONObject().put("id", id).put("state", 1));
    }

    private static String productLog() throws Exception {
        return StandIn.read("work", "ECPMD");
    }

    static final class Recorder implements BannerAdListener, FullscreenAdListener {
        final List<String> events = new ArrayList<>();
        final List<AdError> errors = new ArrayList<>();

        private void add(String event, AdView2 ad) {
            // Entries read as "<event> <placement>", such as "loaded admob". A null ad gives
            // "loaded null".
            events.add(event + " " + (ad == null ? null : ad.getPlacement()));
        }

        @Override
        public void onAdLoaded(AdView2 ad) {
            add("loaded", ad);
        }

        @Override
        public void onAdLoadFailed(AdView2 ad, AdError error) {
            errors.add(error);
            if (ad != null) {
                add("failed", ad);
            }
        }

        @Override
        public void onAdShown(AdView2 ad) {
            add("shown", ad);
        }

        @Override
        public void onAdClicked(AdView2 ad) {
            add("clicked", ad);
        }

        /**
         * A closed ad is reported through onAdReady, so it is recorded as "closed".
         */
        @Override
        public void onAdReady(AdView2 ad) {
            add("closed", ad);
        }
    }
}
