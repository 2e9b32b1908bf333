/*
 * Collects log entries under registered names and decides when each name's cached logs get
 * uploaded. A private event bus links this manager to a LogWriter and a LogUploader. The bus is
 * created with its logging turned off. A name must be registered first: register() gives the
 * writer that name's cache and gives the uploader its task key and request class. Until then,
 * log() calls for that name are dropped by the writer. Each WrittenEvent from the writer is
 * checked against the entry's priority and the last upload time stored for that name. The check
 * may queue a reflectively built request on the uploader, whose FlushEvent then records a new
 * upload time.
 */
package com.ucweb.union.ads.common.log;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.cache.CacheDirectory;
import com.ucweb.union.ads.common.cache.LogCache;
import com.ucweb.union.ads.common.tracking.BaseLog;
import com.ucweb.union.ads.common.tracking.LogRequest;
import com.ucweb.union.base.config.ClassConfigs;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.EventBusBuilder;
import com.ucweb.union.store.StateEvent;
import com.ucweb.union.base.util.Strings;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.UUID;

public class LogManager {
    private final EventBus eventBus;
    private final LogWriter writer;
    private final LogUploader uploader;

    /**
     * The manager registers itself on its own bus so its onEvent handlers receive WrittenEvent and
     * FlushEvent; the writer and uploader are handed the same bus.
     */
    private LogManager() {
        final EventBusBuilder builder = EventBus.builder();
        builder.logEnabled = false;
        eventBus = builder.build();
        eventBus.register(this);

        writer = new LogWriter(eventBus);
        uploader = new LogUploader(eventBus);
    }

    public final void log(final String name, final BaseLog entry) {
        // Every call stamps the entry with a fresh random log_id, so the entry object itself is
        // changed before it is serialised.
        entry.addParam("log_id", UUID.randomUUID().toString());
        // One entry becomes one line, and the entry's uploaded flag is passed as the writer's
        // flush flag, which can mark the cache as closing.
        writer.appendLog(name, entry.toString() + System.getProperty("line.separator"),
                entry.uploaded);
    }

    /**
     * An empty name stores nothing, though the cache instance is still fetched. A repeated name
     * keeps its first cache in the writer, while the upload key and request class are replaced by
     * the later call.
     */
    public final void register(final String name, final Class<? extends LogCache> clazz) {
        final LogCache entry = ClassConfigs.get(clazz);
        if(!Strings.isEmpty(name) && !writer.entries.containsKey(name)) {
            writer.entries.put(name, entry);
            writer.pendingLogs.put(name, new ArrayList<String>());
            // The writer subscribes to the cache's own bus, so that cache's StateEvents reach
            // LogWriter.onEventMainThread.
            entry.getEventBus().register(writer);
        }

        final String taskName = entry.getKey();
        final Class<? extends LogRequest> taskType = entry.getLogClass();
        if(!Strings.isEmpty(name)) {
            uploader.taskNames.put(name, taskName);
            uploader.taskTypes.put(name, taskType);
        }
    }

    public void onEvent(final LogWriter.WrittenEvent e) {
        boolean upload = true;
        final long now = System.currentTimeMillis();

        final CacheDirectory cacheDirectory = ClassConfigs.get(CacheDirectory.class);
        final String key = e.name;
        // A name that has never been uploaded reads 0, so the period is the whole current epoch
        // time and any timed priority passes.
        final long latestUpload = cacheDirectory.getPreferences().getLong(key, 0);
        final long period = Math.abs(now - latestUpload);

        // Priority 1024 always uploads, 2048 at most once a day, 4096 at most once an hour, and
        // anything else never. For example, with the last upload 2 hours ago the period is
        // 7,200,000 ms, which passes 4096 (over 3,600,000) but not 2048 (under 86,400,000).
        switch(e.entry.priority) {
            case 1024: {
                break;
            }
            case 2048: {
                upload = period > 24 * 3600000L;
                break;
            }
            case 4096: {
                upload = period > 3600000L;
                break;
            }
            default: {
                upload = false;
                break;
            }
        }

        if(upload) {
            final String name = e.name;
            final LogCache source = e.entry;
            // uploads only while a network is available
            if(AdsRuntime.isNetworkAvailable(AdsRuntime.appContext)
                    && uploader.taskTypes.containsKey(name) && uploader.taskNames.containsKey(name)) {
                LogRequest task = null;
                // The request class must declare a (String, String, LogCache) constructor. Any
                // failure here leaves task null, and the upload is silently skipped.
                try {
                    final Constructor<? extends LogRequest> constructor = uploader.taskTypes.get(name)
                            .getDeclaredConstructor(String.class, String.class, LogCache.class);
                    constructor.setAccessible(true);
                    task = constructor.newInstance(name, uploader.taskNames.get(name), source);
                } catch(final Throwable ignored) {
                }
                if(task != null) {
                    uploader.tasks.offer(task);
                    // An uploader that is still registered is mid-run and polls the queue again
                    // when it finishes a task, so only an idle one is registered and started with
                    // state 1.
                    if(!uploader.eventBus.isRegistered(uploader)) {
                        uploader.eventBus.register(uploader);
                        uploader.eventBus.post(new StateEvent(uploader, 1, 0));
                    }
                }
            }
        }
    }

    public void onEvent(final LogUploader.FlushEvent e) {
        final CacheDirectory cacheDirectory = ClassConfigs.get(CacheDirectory.class);
        // Stores the flush time under the task key carried by the event.
        cacheDirectory.putLong(e.name, System.currentTimeMillis());
    }
}
