package com.ucweb.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.store.RollingFileCache;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Starts the stand-in server once a run, reads what it was sent, and waits for the SDK's work. */
public final class StandIn {
    /**
     * Synchronized so two callers cannot launch two servers. If both ports already answer, the
     * running server is reused. The server's source file is run directly with this JVM's java,
     * using paths relative to the working directory.
     */
    public static synchronized void start() throws Exception {
        if (listening()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process server = new ProcessBuilder(java, "stubs/server/StandInServer.java", "stubs/keystore.p12")
                .inheritIO().start();
        // The shutdown hook kills the server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Waits up to 60 seconds, polling every 100 ms, and gives up early if the process dies.
        long deadline = System.currentTimeMillis() + 60000;
        while (!listening()) {
            if (!server.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("the stand-in server did not start");
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        // The server counts as up only once both port 80 and port 443 accept a connection.
        try (Socket http = new Socket("127.0.0.1", 80); Socket https = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Every request the server got, a line each, with what an upload carried after it. */
    public static String seen() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://admaster.example/_seen").openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static int count(String text) throws Exception {
        // Pattern.quote makes the text literal. The limit of -1 keeps trailing empty pieces, so
        // pieces minus one equals the occurrences: "axbx" split on "x" gives 3 pieces, which is 2
        // occurrences.
        return seen().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling the main looper each round lets posted callbacks run. The condition is polled
            // every 20 ms.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Fires the alarm of the log writer's write tick, once it is set. */
    public static void fireWriteTick() throws Exception {
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        // peekNextScheduledAlarm is null until the writer sets the alarm, so this waits for it
        // first.
        await(() -> alarms.peekNextScheduledAlarm() != null);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
    }

    /** The text of the SDK's log files in a data folder ("work" or "stash") whose names start with prefix. */
    public static String read(String dir, String prefix) throws Exception {
        StringBuilder text = new StringBuilder();
        File[] files = new File(AdsRuntime.getDataDir(), dir).listFiles(new RollingFileCache.PrefixFilter(prefix));
        // listFiles returns null for a missing folder, and that reads as empty text.
        for (File file : files == null ? new File[0] : files) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return text.toString();
    }
}
