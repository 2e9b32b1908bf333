package com.ucweb.union.ads.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ucweb.union.StandIn;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.log.LogManager;
import com.ucweb.union.ads.common.request.config.SwitchConfig;
import com.ucweb.union.ads.loader.BannerLoadTask;
import com.ucweb.union.ads.loader.FullscreenLoadTask;
import com.ucweb.union.ads.mediation.adapter.UnionAdapter;
import com.ucweb.union.ads.report.config.EcpmConfig;
import com.ucweb.union.ads.spi.AdView2;
import com.ucweb.union.ads.spi.BannerAdListener;
import com.ucweb.union.ads.spi.FullscreenAdListener;
import com.ucweb.union.ads.union.admaster.config.AdMasterConfig;
import com.ucweb.union.base.config.ClassConfigs;
import com.ucweb.union.base.options.AdOptions;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnionAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder listener = new Recorder();
    private final UnionAdapter adapter = new UnionAdapter();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        ClassConfigs.init();
        AdsRuntime.appContext = app;
        ClassConfigs.get(LogManager.class).register("EVCoreProductMediation", EcpmConfig.class);
        // Setting slot_url directly points the union fetch at the local server without an
        // AdMasterRequest.
        ClassConfigs.get(AdMasterConfig.class).putString("slot_url", "http://admaster.example/slot");
    }

    @Test
    public void bannerLoadsDisplaysItsImageAndRequestsBeacons() throws Exception {
        // Beacons from earlier tests stay in the server's log, so one load is measured as two more
        // than this count. For example, 3 before becomes 5 after.
        int beacons = StandIn.count("/beacon?c=camp-demo&n=");

        loadBanner();

        // Exactly these two events, in this order.
        assertEquals(List.of("loaded", "shown"), listener.events);
        // The container's first child is the ImageView that holds the ad's image.
        ImageView image = (ImageView) adapter.getContainer().getChildAt(0);
        assertNotNull(image.getDrawable());
        StandIn.await(() -> StandIn.count("/beacon?c=camp-demo&n=") == beacons + 2);
    }

    @Test
    public void clickOpensClickUrlInNewTask() throws Exception {
        loadBanner();

        adapter.getContainer().getChildAt(0).performClick();

        // The activity was started from the application context, where Android needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://admaster.example/click?c=camp-demo", opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The click comes third, after "loaded" and "shown".
        assertEquals("clicked", listener.events.get(2));
    }

    @Test
    public void interstitialShowsInItsActivityAndClosingIsReported() throws Exception {
        FullscreenLoadTask task = new FullscreenLoadTask(app);
        task.loader = adapter;
        task.listener = listener;
        // Empty options carry no publisher id, and the union load still succeeds.
        task.config = new AdOptions();
        task.adInfo = slot("slot-demo");
        task.run();
        StandIn.await(() -> listener.events.contains("loaded"));

        adapter.show();
        // Robolectric only records the started intent, so the activity is built by hand from it
        // below.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<InterstitialActivity> activity =
                Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
        ViewGroup content = activity.get().findViewById(android.R.id.content);
        // The content's first child is a FrameLayout that wraps the image.
        ImageView image = (ImageView) ((FrameLayout) content.getChildAt(0)).getChildAt(0);
        assertNotNull(image.getDrawable());
        // Tearing the activity down is what reports "closed".
        activity.pause().stop().destroy();

        assertEquals(List.of("loaded", "shown", "closed"), listener.events);
    }

    @Test
    public void withoutAUsableSlotUrlTheLoadFails() throws Exception {
        // A null slot_url fails in the fetcher's empty check with INTERNAL_ERROR.
        ClassConfigs.get(AdMasterConfig.class).putString("slot_url", null);
        banner("slot-demo").run();
        // with no scheme the slot request can't be built, and the banner's load throws
        ClassConfigs.get(AdMasterConfig.class).putString("slot_url", "admaster.example/slot");
        banner("slot-demo").run();

        StandIn.await(() -> listener.errors.size() == 2);
        // Both ways of failing end as INTERNAL_ERROR.
        assertEquals(List.of(AdError.INTERNAL_ERROR, AdError.INTERNAL_ERROR), listener.errors);
    }

    @Test
    public void unknownSlotIsNoFill() throws Exception {
        // The fetcher reports a response with no ads for the slot as ERROR_NO_FILL.
        banner("no-such-slot").run();

        StandIn.await(() -> !listener.errors.isEmpty());
        assertEquals(List.of(AdError.ERROR_NO_FILL), listener.errors);
    }

    private void loadBanner() throws Exception {
        banner("slot-demo").run();
        StandIn.await(() -> listener.events.contains("shown"));
    }

    private BannerLoadTask banner(String slotId) throws Exception {
        BannerLoadTask task = new BannerLoadTask(app);
        task.loader = adapter;
        task.listener = listener;
        task.config = new AdOptions();
        task.adInfo = slot(slotId);
        return task;
    }

    private static SwitchConfig slot(String id) throws Exception {
        return new SwitchConfig(new JSONObject().put("name", "union").put("id", id).put("state", 1));
    }

    static final class Recorder implements BannerAdListener, FullscreenAdListener {
        final List<String> events = new ArrayList<>();
        final List<AdError> errors = new ArrayList<>();

        @Override
        public void onAdLoaded(AdView2 ad) {
            events.add("loaded");
        }

        /**
         * Failures go only to errors, so events holds only successes.
         */
        @Override
        public void onAdLoadFailed(AdView2 ad, AdError error) {
            errors.add(error);
        }

        @Override
        public void onAdShown(AdView2 ad) {
            events.add("shown");
        }

        @Override
        public void onAdClicked(AdView2 ad) {
            events.add("clicked");
        }

        @Override
        public void onAdReady(AdView2 ad) {
            events.add("closed");
        }
    }
}
