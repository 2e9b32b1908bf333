/*
 * Drives LogManager end to end against the local server that StandIn starts. Each test registers a
 * channel with its file cache class, logs an EventLog tagged with a fresh marker, then checks what
 * the server received and what remains in the stash folder. The cases cover an immediate upload,
 * an upload on the write tick, no network, a refused upload and an hourly channel flushed
 * recently. The last test calls isSuccess on AppLog and ClientLog directly with built responses.
 */
package com.ucweb.union.ads.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ucweb.union.StandIn;
import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.cache.CacheDirectory;
import com.ucweb.union.ads.common.settings.SdkSettings;
import com.ucweb.union.ads.common.tracking.AppLog;
import com.ucweb.union.ads.common.tracking.ClientLog;
import com.ucweb.union.ads.common.tracking.EventLog;
import com.ucweb.union.ads.report.config.EcbMdConfig;
import com.ucweb.union.ads.report.config.EcpmConfig;
import com.ucweb.union.ads.report.config.PbudConfig;
import com.ucweb.union.base.config.ClassConfigs;
import com.ucweb.union.base.io.Buffer;
import com.ucweb.union.net.HttpResponse;
import com.ucweb.union.net.ResponseBody;
import com.ucweb.union.store.RollingFileCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new UUID per test keeps counts from matching lines that earlier tests sent to the same
     * long-running server.
     */
    private final String marker = UUID.randomUUID().toString();
    private LogManager manager;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        ClassConfigs.init();
        AdsRuntime.appContext = app;
        manager = ClassConfigs.get(LogManager.class);
    }

    @Test
    public void loggedLineIsUploadedToCollectorAndStashEmptied() throws Exception {
        manager.register("PVBusinessUnion", PbudConfig.class);

        AdsRuntime.logEvent("PVBusinessUnion", new EventLog("test", marker));

        // Exactly one upload carrying the marker is expected, not a repeat.
        StandIn.await(() -> StandIn.count("ev_ac=" + marker) == 1);
        String seen = StandIn.seen();
        // Finds the last request line before the marker's first appearance, which is the upload
        // that carried it.
        String request = seen.substring(seen.lastIndexOf("POST ", seen.indexOf(marker)));
        String uuid = ClassConfigs.get(SdkSettings.class).getString("union^uid", null);
        assertTrue(request.startsWith("POST collect.example/collect?"));
        assertTrue(request.contains("sf=PVBusinessUnion") && request.contains("app=0652abada25c&uuid=" + uuid + "&"));
        // A successful upload must also delete the stashed file.
        StandIn.await(() -> stashed("PBUD").isEmpty());
    }

    @Test
    public void idleSizeLimitedFileIsUploadedOnWriteTick() throws Exception {
        manager.register("EVCoreBusinessMediation", EcbMdConfig.class);

        AdsRuntime.logEvent("EVCoreBusinessMediation", new EventLog("test", marker));
        StandIn.await(() -> StandIn.read("work", "ECBMD").contains(marker));
        // The line sits in the work file, but nothing has been sent before the tick fires.
        assertEquals(0, StandIn.count(marker));

        StandIn.fireWriteTick();
        StandIn.await(() -> StandIn.count("ev_ac=" + marker) == 1);
        assertTrue(StandIn.seen().contains("POST log.example/log/client.log?"));
        StandIn.await(() -> stashed("ECBMD").isEmpty());
    }

    @Test
    public void withoutNetworkNothingIsSentAndFilesStay() throws Exception {
        // With no active network, AdsRuntime.isNetworkAvailable reports false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        manager.register("PVBusinessUnion", PbudConfig.class);

        AdsRuntime.logEvent("PVBusinessUnion", new EventLog("test", marker));

        assertKeptInStash("PBUD", PbudConfig.class);
    }

    @Test
    public void refusedUploadDeletesNothing() throws Exception {
        // the collector decodes '+' as a space, so its check of this uuid fails: "retcode=1"
        ClassConfigs.get(SdkSettings.class).putString("union^uid", "refused+uid");
        manager.register("PVBusinessUnion", PbudConfig.class);

        AdsRuntime.logEvent("PVBusinessUnion", new EventLog("test", marker));

        StandIn.await(() -> StandIn.count("ev_ac=" + marker) == 1);
        // Waiting after the upload gives the SDK time to react to the refusal before the stash is
        // checked.
        settle();
        assertTrue(stashed("PBUD").contains(marker));
    }

    @Test
    public void hourlyChannelFlushedWithinTheHourIsNotUploaded() throws Exception {
        // Storing the current time under the channel name marks it as flushed just now, which the
        // test expects to hold back the upload.
        ClassConfigs.get(CacheDirectory.class).putLong("EVCoreProductMediation", System.currentTimeMillis());
        manager.register("EVCoreProductMediation", EcpmConfig.class);

        AdsRuntime.logEvent("EVCoreProductMediation", new EventLog("test", marker));
        StandIn.await(() -> StandIn.read("work", "ECPMD").contains(marker));
        StandIn.fireWriteTick();

        assertKeptInStash("ECPMD", EcpmConfig.class);
    }

    @Test
    public void appLogNeedsRetcodeZeroAndClientLogAny2xx() throws Exception {
        AppLog appLog = new AppLog("PVBusinessUnion", "0652abada25c", null);
        // Per these checks, AppLog needs a success code and retcode=0 in the body, and a null
        // response fails.
        assertTrue(appLog.isSuccess(response(200, "retcode=0&msg=ok")));
        assertFalse(appLog.isSuccess(response(200, "retcode=1")));
        assertFalse(appLog.isSuccess(response(500, "retcode=0")));
        assertFalse(appLog.isSuccess(null));

        ClientLog clientLog = new ClientLog("EVCoreBusinessMediation", "key", null);
        // ClientLog accepts any 2xx, even with an empty body, and rejects 403 whatever the body
        // says.
        assertTrue(clientLog.isSuccess(response(204, "")));
        assertFalse(clientLog.isSuccess(response(403, "bad chk")));
    }

    // The line reaches the stash, the cache goes quiet, and still nothing is sent.
    private void assertKeptInStash(String prefix, Class<? extends RollingFileCache> cache) throws Exception {
        // Waiting for busy to drop means the cache has stopped working, so the later count is not
        // racing an upload in flight.
        StandIn.await(() -> stashed(prefix).contains(marker) && !ClassConfigs.get(cache).busy);
        settle();
        assertEquals(0, StandIn.count(marker));
        assertTrue(stashed(prefix).contains(marker));
    }

    // Gives the SDK a second to finish what it has started.
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Each idle runs the work posted to the main looper, where WorkerThread queues the
            // SDK's log work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String stashed(String prefix) throws Exception {
        return StandIn.read("stash", prefix);
    }

    private static HttpResponse response(int code, String text) {
        HttpResponse.Builder builder = new HttpResponse.Builder();
        builder.code = code;
        Buffer body = new Buffer();
        body.write(text.getBytes());
        // Wraps the text in a Buffer so that isSuccess can read it through ResponseBody.
        builder.body = ResponseBody.create(null, body);
        return new HttpResponse(builder);
    }
}
