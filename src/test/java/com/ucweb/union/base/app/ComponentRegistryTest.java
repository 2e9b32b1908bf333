package com.ucweb.union.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ucweb.union.StandIn;
import com.ucweb.union.ads.common.daemon.DaemonService;
import com.ucweb.union.ads.mediation.AdsBootstrap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentRegistryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void startLogsPageViewAndAdvertiserIdAndStartsDaemon() throws Exception {
        int pageViews = StandIn.count("lt=pv");
        int idChecks = StandIn.count("test_result=has_id");
        String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();

        new ComponentRegistry().register(new AdsBootstrap()).initialize(app).start();

        assertEquals(DaemonService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        StandIn.await(() -> StandIn.count("lt=pv") > pageViews);
        // the advertiser-id event waits in its size-limited file for the write tick
        StandIn.fireWriteTick();
        StandIn.await(() -> StandIn.count("test_result=has_id") > idChecks);
        assertTrue(StandIn.seen().contains("advertiser_id=" + id));
    }

    @Test
    public void registerIsRefusedBetweenInitializeAndStartAndRunsAtOnceAfter() {
        final List<String> calls = new ArrayList<>();
        LifecycleComponent component = new LifecycleComponent() {
            @Override
            public void init() {
                calls.add("init");
            }

            @Override
            public void startDaemon() {
                calls.add("start");
            }
        };
        ComponentRegistry registry = new ComponentRegistry().initialize(app);

        assertThrows(IllegalStateException.class, () -> registry.register(component));
        registry.start().register(component);
        assertEquals(List.of("init", "start"), calls);
    }
}
