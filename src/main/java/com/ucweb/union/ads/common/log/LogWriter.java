/*
 * Moves each log text onto a worker thread that either adds it to an open cache's pending list or
 * holds it per name and asks the cache to open. Each cache's StateEvents come back on the main
 * thread. State -100 re-appends the held texts. State -102 arms a 60-second alarm whose broadcast
 * marks the dirty caches as closing. States -101 and -100 post a WrittenEvent on the manager's bus
 * so the manager can decide on an upload. LogManager.register fills entries and pendingLogs with
 * the same names, and texts for an unregistered name are dropped.
 */
package com.ucweb.union.ads.common.log;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.cache.LogCache;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.store.StateEvent;
import com.ucweb.union.base.os.ActionReceiver;
import com.ucweb.union.base.os.WorkerThread;
import com.ucweb.union.base.util.Strings;
import com.ucweb.union.store.RollingFileCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes log texts into their caches; texts that arrive while a cache is not open
 * are kept pending until it opens.
 */
class LogWriter {
    static final String TAG = LogWriter.class.getSimpleName();

    /**
     * Posted on the manager's bus after a cache reports state -101 or -100, carrying the log name
     * and its cache.
     */
    public static final class WrittenEvent {
        public final String name;
        public final LogCache entry;

        public WrittenEvent(final String name, final LogCache entry) {
            this.name = name;
            this.entry = entry;
        }
    }

    /**
     * The broadcast action is built from the class name, and tickReceiver listens for it.
     */
    private static final String WRITE_TICK = LogWriter.class.getName() + ".WriteTick";
    private final EventBus eventBus;

    // On the delayed tick, marks the dirty caches as closing and notifies the idle ones.
    private final ActionReceiver tickReceiver = new ActionReceiver(WRITE_TICK) {
        @Override
        protected final void onReceived() {
            // Names no longer in entries are skipped. Busy caches only get the flag, while idle
            // ones are also sent state 8 at once.
            for(final String name : dirtyNames) {
                if(entries.containsKey(name)) {
                    final RollingFileCache entry = entries.get(name);
                    entry.closing = true;
                    if(!entry.busy) {
                        entry.getEventBus().post(new StateEvent(entry, 8, 0));
                    }
                }
            }

            // Clearing the set means the next tick acts only on caches dirtied after this one.
            dirtyNames.clear();
        }
    };

    /**
     * entries and pendingLogs are keyed by log name; pendingLogs holds texts that arrived while
     * the cache was closed, and dirtyNames holds the names waiting for the tick.
     */
    final Map<String, LogCache> entries;
    final Map<String, List<String>> pendingLogs;
    final Set<String> dirtyNames;

    public LogWriter(final EventBus eventBus) {
        this.eventBus = eventBus;
        entries = new HashMap<>();
        pendingLogs = new HashMap<>();
        dirtyNames = new HashSet<>();
    }

    /**
     * The text is handled later on the worker thread. A true flush marks the cache as closing.
     */
    public final void appendLog(final String name, final String text, final boolean flush) {
        if(entries.containsKey(name)) {
            WorkerThread.post(new Runnable() {
                @Override
                public final void run() {
                    final RollingFileCache entry = entries.get(name);
                    if(entry.isOpen) {
                        entry.pending.add(text);
                        // closing can only go from false to flush; once true, a later false call
                        // does not clear it.
                        if(!entry.closing) {
                            entry.closing = flush;
                        }
                        // A busy cache is not sent state 4 again; the text simply waits in its
                        // pending list.
                        if(!entry.busy) {
                            entry.getEventBus().post(new StateEvent(entry, 4, 0));
                        }
                    } else {
                        pendingLogs.get(name).add(text);
                        // A cache that is neither idle nor open is asked to open with state 1.
                        // When isIdle is set no event is sent, and the text waits in pendingLogs
                        // until a -100 state.
                        if(!entry.isIdle && !entry.isOpen) {
                            entry.getEventBus().post(new StateEvent(entry, 1, 0));
                        }
                    }
                }
            });
        }
    }

    public void onEventMainThread(final StateEvent e) {
        final LogCache entry = e.source instanceof LogCache? (LogCache) e.source : null;
        if(entry != null) {
            String name = null;
            // Finds the name by object identity; a cache not stored in entries leaves name null,
            // and the event is ignored.
            for(final Map.Entry<String, LogCache> sub : entries.entrySet()) {
                if(sub.getValue() == entry) {
                    name = sub.getKey();
                    break;
                }
            }

            if(!Strings.isEmpty(name)) {
                switch(e.state) {
                    case -102: {
                        // schedule a delayed tick that marks this cache for closing
                        dirtyNames.add(name);

                        final Intent intent = new Intent();
                        intent.setAction(WRITE_TICK);
                        final Context context = AdsRuntime.appContext;
                        // The same action and request code 0 give every cache one shared
                        // PendingIntent, so cancel then set pushes the single tick back. For
                        // example, -102 at 0 s and again at 40 s fires one tick at 100 s covering
                        // both names.
                        final PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        context.registerReceiver(tickReceiver, tickReceiver.filter);
                        final AlarmManager manager = (AlarmManager) AdsRuntime.appContext.getSystemService(
                                Context.ALARM_SERVICE);
                        manager.cancel(operation);
                        // ELAPSED_REALTIME counts from boot and does not wake the device, so the
                        // tick may come later than 60 s.
                        manager.set(AlarmManager.ELAPSED_REALTIME,
                                SystemClock.elapsedRealtime() + 60000L, operation);
                        // Returning here skips removing the name from dirtyNames and skips the
                        // WrittenEvent.
                        return;
                    }

                    case -101: {
                        break;
                    }

                    case -100: {
                        // Held texts are joined into one text and appended again with flush false;
                        // the open check runs anew on the worker thread.
                        if(pendingLogs.containsKey(name) && !pendingLogs.get(name).isEmpty()) {
                            final List<String> logs = pendingLogs.get(name);
                            final StringBuilder builder = new StringBuilder();
                            for(final String log : logs) {
                                builder.append(log);
                            }
                            logs.clear();
                            appendLog(name, builder.toString(), false);
                        }
                        break;
                    }

                    default: {
                        return;
                    }
                }

                // Removing the name means a pending tick will not mark this cache as closing.
                dirtyNames.remove(name);
                eventBus.post(new WrittenEvent(name, entry));
            }
        }
    }
}
