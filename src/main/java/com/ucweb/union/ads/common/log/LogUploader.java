/*
 * Uploads the archived files of queued log requests one request at a time, driven by StateEvents
 * handled on the main thread. State 1 takes the next request. State 2 scans its cache's archive
 * directory on a background thread. State 3 reads a batch of files into one buffer and POSTs it.
 * The HTTP callback deletes the batch on success and returns to 3 while files remain, or else to
 * 4. State 4 posts a FlushEvent and moves on to the next request or to 5, which unregisters the
 * uploader. The main-thread handler and the background runnables share currentTask, pendingFiles
 * and uploadedFiles, so the order of states is what keeps them consistent.
 */
package com.ucweb.union.ads.common.log;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.tracking.LogRequest;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.store.StateEvent;
import com.ucweb.union.base.io.Buffer;
import com.ucweb.union.base.io.BufferSink;
import com.ucweb.union.base.io.Okio;
import com.ucweb.union.base.io.Source;
import com.ucweb.union.base.pool.ThreadPools;
import com.ucweb.union.store.RollingFileCache;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

class LogUploader {
    private static final String TAG = LogUploader.class.getSimpleName();
    final EventBus eventBus;
    private final HttpClient httpClient;
    private final Runnable scanTask;
    private final Runnable uploadTask;
    private final HttpCallback responseListener;

    /**
     * Requests are offered by LogManager and polled here; taskNames and taskTypes map a log name
     * to its request key and request class.
     */
    final Queue<LogRequest> tasks;
    final Map<String, String> taskNames;
    final Map<String, Class<? extends LogRequest>> taskTypes;
    /**
     * Set in state 1 and cleared in state 4; the scan, upload and response code all read it in
     * between.
     */
    private LogRequest currentTask;
    private Queue<File> pendingFiles;
    /**
     * Files put into the current POST, which are the only ones deleted when that POST succeeds.
     */
    private List<File> uploadedFiles;
    private int state;

    public LogUploader(final EventBus eventBus) {
        this.scanTask = new Runnable() {
            @Override
            public final void run() {
                // Runs on the background pool and lists archive files whose names match the
                // cache's prefix.
                final RollingFileCache cache = currentTask.getCache();
                AppInfo.isMainThread();
                final File[] files = new File(cache.archiveDir)
                        .listFiles(new RollingFileCache.PrefixFilter(cache.namePrefix));
                final List<File> fileList;
                int st;

                fileList = files != null? Arrays.asList(files) : null;
                // At least one file leads to state 3 (upload); a missing directory, a failed
                // listing or no matching files lead straight to 4.
                st = fileList != null && !fileList.isEmpty()? 3 : 4;

                if (st == 3) {
                    pendingFiles = new ArrayDeque<>(fileList);
                }

                eventBus.post(new StateEvent(LogUploader.this, st, 0));
            }
        };

        this.uploadTask = new Runnable() {
            @Override
            public final void run() {
                // Concatenates files in queue order into one request body. Each run starts a fresh
                // uploadedFiles list, so only this batch is tracked.
                final Buffer buffer = new Buffer();
                final BufferSink sink = new BufferSink(buffer);
                long total = 0;
                uploadedFiles = new ArrayList<>();

                while(!pendingFiles.isEmpty()) {
                    final File file = pendingFiles.poll();
                    // Missing or unreadable files are dropped from the queue without entering
                    // uploadedFiles, so this code never deletes them.
                    if(file.exists() && file.canRead()) {
                        Source source = null;
                        try {
                            source = Okio.buffer(Okio.source(file));
                            // read whole into a buffer of its own, so a file that fails partway adds nothing
                            final Buffer content = new Buffer();
                            total += source.readAll(new BufferSink(content));
                            sink.write(content);
                        } catch(final IOException e) {
                            continue; // unreadable files are skipped
                        } finally {
                            if(source != null) {
                                AdsRuntime.closeQuietly(source);
                            }
                        }

                        uploadedFiles.add(file);
                        // The limit is checked after a file is added, so a batch can pass 512 KiB
                        // by up to one file. For example, files of 400 KiB and 300 KiB give 700
                        // KiB, the loop stops, and the remaining files wait in pendingFiles for
                        // the next state 3.
                        if(total > 512L * 1024L) {
                            break; // throttle upload
                        }
                    }
                }

                final StateEvent event;
                // When no file could be read, the run skips state 4 and its FlushEvent and goes
                // straight to 5.
                if(uploadedFiles.isEmpty()) {
                    event = new StateEvent(LogUploader.this, 5, 0);
                } else {
                    AdsRuntime.closeQuietly(sink); // close the sink before the buffer is sent
                    final String url = currentTask.buildUrl();
                    AdsRuntime.log(TAG, "Final logging url[%s]", url);
                    final MediaType mediaType = MediaType.parse("application/octet-stream");
                    final RequestBody requestBody = new RequestBody(mediaType, buffer);
                    httpClient.newCall(HttpRequest.builder().url(url).method("POST", requestBody).build())
                            .enqueue(responseListener);
                    // No event is posted here; the response callback chooses the next state.
                    return;
                }
                eventBus.post(event);
            }
        };

        this.responseListener = new HttpCallback() {
            private void handleResponse(final HttpResponse response) {
                final int code = response != null? response.code : -1;
                final String content = response != null? response.message : "null resp";
                AdsRuntime.log(TAG, "Response[%d][%s]", code, content);

                // On a network failure isSuccess receives null; the batch is deleted only when it
                // reports success, and delete results are not checked.
                if(currentTask.isSuccess(response)) {
                    for(final File file : uploadedFiles) {
                        file.delete();
                    }
                }

                // The flow moves on whether or not the POST succeeded: remaining files start
                // another batch, and an empty queue ends the request.
                eventBus.post(new StateEvent(LogUploader.this, pendingFiles.isEmpty()? 4 : 3, 0));
            }

            @Override
            public final void onFailure(final HttpRequest request, final HttpException error) {
                handleResponse(null);
            }

            @Override
            public final void onResponse(final HttpResponse response) {
                handleResponse(response);
            }
        };

        this.eventBus = eventBus;
        this.httpClient = new HttpClient();
        this.tasks = new ConcurrentLinkedQueue<>();
        this.taskNames = new HashMap<>();
        this.taskTypes = new HashMap<>();
    }

    /**
     * Steps through states in one call until one of them hands work to a background thread (sub
     * set to 1) or no next state is set. The background work then posts the event that resumes the
     * machine.
     */
    public void onEventMainThread(final StateEvent e) {
        if(e.isFor(this)) {
            state = e.state;
            final int code = e.code;
            for(int sub = 0; sub != 1 && state != 0; ) {
                sub = 0;
                final int st = state; // in case of state changed in sub action.
                state = 0;

                switch(st) {
                    case 1: {
                        currentTask = tasks.poll();
                        state = 2;
                        break;
                    }

                    case 2: {
                        // Clears the previous request's file queue before the new scan fills it.
                        pendingFiles = null;
                        ThreadPools.BACKGROUND.execute(scanTask);
                        sub = 1;
                        break;
                    }

                    case 3: {
                        ThreadPools.BACKGROUND.execute(uploadTask);
                        sub = 1;
                        break;
                    }

                    case 4: {
                        state = 5;
                        // state is set to 5 first, so only code 0 can flush and continue with
                        // another request; all codes posted in this class are 0.
                        switch(code) {
                            case 0: {
                                eventBus.post(new FlushEvent(currentTask.getKey()));
                                // With more requests queued, the same pass goes to state 1.
                                // Otherwise state 5 unregisters, and LogManager will register
                                // again and restart on its next offer.
                                if (!tasks.isEmpty()) {
                                    state = 1;
                                }
                                break;
                            }
                        }
                        currentTask = null;
                        break;
                    }

                    case 5: {
                        // Being unregistered is how LogManager tells that the uploader is idle.
                        eventBus.unregister(this);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Carries the request key of a finished upload back to LogManager, which stores the flush time
     * under it.
     */
    public static final class FlushEvent {
        public final String name;

        public FlushEvent(final String name) {
            this.name = name;
        }
    }
}
