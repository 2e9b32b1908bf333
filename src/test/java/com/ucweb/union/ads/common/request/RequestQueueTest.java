/*
 * Tests RequestQueue against the local server. Tasks go in through enqueue, and each result comes
 * back as a ResultEvent, which onEventMainThread adds to results once the test is registered on
 * the queue's eventBus. The cases check a mediation list fetched and parsed per advertiser, a
 * repeat answered within the expiry without a new request, two tasks queued from another thread,
 * an unknown publisher, the union settings an AdMasterRequest stores, and the error code
 * HttpClient reports for an unknown host.
 */
package com.ucweb.union.ads.common.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ucweb.union.StandIn;
import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.admaster.AdMasterMediation;
import com.ucweb.union.ads.admaster.parse.AdListParser;
import com.ucweb.union.ads.common.request.config.SwitchConfig;
import com.ucweb.union.ads.union.admaster.AdMasterRequest;
import com.ucweb.union.ads.union.admaster.config.AdMasterConfig;
import com.ucweb.union.base.config.ClassConfigs;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
    /**
     * Filled on the main looper, which StandIn.await idles on the test thread, so the lambdas'
     * reads see each event.
     */
    private final List<RequestQueue.ResultEvent> results = new ArrayList<>();
    private RequestQueue queue;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        ClassConfigs.init();
        AdsRuntime.appContext = RuntimeEnvironment.getApplication();
        queue = ClassConfigs.get(RequestQueue.class);
        queue.eventBus.register(this);
    }

    public void onEventMainThread(RequestQueue.ResultEvent e) {
        results.add(e);
    }

    @Test
    public void mediationListIsFetchedAndParsedPerAdvertiser() throws Exception {
        queue.enqueue(new AdMasterMediation("demo-pub"));

        StandIn.await(() -> results.size() == 1);
        // The event's url holds the publisher id that was asked for.
        assertEquals("demo-pub", results.get(0).url);
        assertEquals(1000, results.get(0).code);
        List<SwitchConfig> ads = ClassConfigs.get(AdListParser.class).parseAds("demo-pub");
        // The served list for demo-pub has three entries, read back in order: the first is admob
        // and the third has id slot-demo.
        assertEquals(3, ads.size());
        assertEquals("admob", ads.get(0).getValue("name"));
        assertEquals("ca-app-pub-demo/banner", ads.get(0).getValue("id"));
        assertEquals("slot-demo", ads.get(2).getValue("id"));
        assertTrue(ads.get(1).isEnabled());
    }

    @Test
    public void askingAgainWithinTheExpiryMakesNoRequest() throws Exception {
        queue.enqueue(new AdMasterMediation("demo-pub"));
        StandIn.await(() -> results.size() == 1);
        // Counts the requests so far, so the second enqueue can be shown to add none.
        int requests = StandIn.count("pub=demo-pub");

        queue.enqueue(new AdMasterMediation("demo-pub"));

        StandIn.await(() -> results.size() == 2);
        assertEquals(1000, results.get(1).code);
        assertEquals(requests, StandIn.count("pub=demo-pub"));
    }

    @Test
    public void twoTasksQueuedOffTheMainThreadGetOneResultEach() throws Exception {
        queue.enqueue(new AdMasterMediation("demo-pub"));
        StandIn.await(() -> results.size() == 1);

        // Both tasks are enqueued from a thread that is not the main one, and each must yield its
        // own result, bringing the total to three.
        Thread host = new Thread(() -> {
            queue.enqueue(new AdMasterMediation("demo-pub"));
            queue.enqueue(new AdMasterMediation("demo-pub"));
        });
        host.start();
        host.join();

        StandIn.await(() -> results.size() == 3);
        assertEquals(1000, results.get(2).code);
    }

    @Test
    public void unknownPublisherFails() throws Exception {
        queue.enqueue(new AdMasterMediation("nobody"));

        StandIn.await(() -> results.size() == 1);
        assertEquals(1001, results.get(0).code);
        // parseAds gives null for the unknown publisher, not an empty list.
        assertNull(ClassConfigs.get(AdListParser.class).parseAds("nobody"));
    }

    @Test
    public void adMasterRequestFillsTheUnionSettings() throws Exception {
        queue.enqueue(new AdMasterRequest());

        StandIn.await(() -> results.size() == 1);
        assertEquals(1000, results.get(0).code);
        AdMasterConfig config = ClassConfigs.get(AdMasterConfig.class);
        assertEquals("http://admaster.example/slot", config.getString("slot_url", null));
        // expire_min and ads_quantity are read as ints from the underlying preferences; their 0
        // default would fail these checks.
        assertEquals(60, config.getPreferences().getInt("expire_min", 0));
        assertEquals(1, config.getPreferences().getInt("ads_quantity", 0));
        assertEquals("127.0.0.1", config.getString("remote_ip", null));
    }

    @Test
    public void unknownHostReachesOnFailureWithTheCallsCode() throws Exception {
        // A one-slot array lets the anonymous callback hand the exception back to the test.
        final HttpException[] failure = new HttpException[1];
        new HttpClient().newCall(HttpRequest.builder().url("http://nowhere.example/").build())
                .enqueue(new HttpCallback() {
                    @Override
                    public void onFailure(HttpRequest request, HttpException e) {
                        failure[0] = e;
                    }

                    @Override
                    public void onResponse(HttpResponse response) {}
                });

        StandIn.await(() -> failure[0] != null);
        // The exception carries HttpCall's code for this failed call, -137.
        assertEquals(-137, failure[0].code);
    }
}
