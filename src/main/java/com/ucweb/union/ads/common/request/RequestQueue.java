/*
 * Sends queued HTTP tasks one at a time through a StateEvent state machine on the queue's own bus.
 * State 1 starts a run and state 2 checks the head task's URL and throttle. State 3 sends its
 * request, and the HTTP callback posts state 4 with a result code. State 4 removes the head,
 * records the outcome and publishes a ResultEvent. It then loops to 2 or stops. Throttling uses
 * two AdConfig values per task name: the time of the last successful send ("tm_") and the minimum
 * interval taken from the last valid response ("eetm_"). The head of the queue stays in place
 * until state 4 removes it, which is why the callback can find it with peek().
 */
package com.ucweb.union.ads.common.request;

import com.ucweb.union.ads.common.request.config.AdConfig;
import com.ucweb.union.base.config.ClassConfigs;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.store.StateEvent;
import com.ucweb.union.base.util.Strings;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;

import java.util.LinkedList;
import java.util.Queue;

public class RequestQueue {
    private final HttpClient loader;
    private final Queue<Task> queue;
    public final EventBus eventBus;
    /**
     * Both callbacks act on the head task, the one in flight, and hand off to state 4.
     */
    private final HttpCallback listener = new HttpCallback() {
        @Override
        public final void onFailure(final HttpRequest request, final HttpException e) {
            queue.peek().handleFailure(request, e);
            eventBus.post(new StateEvent(RequestQueue.this, 4, -1));
        }

        @Override
        public final void onResponse(final HttpResponse response) {
            final Task task = queue.peek();
            final boolean valid = task.isValidResponse(response);

            if(valid) {
                final AdConfig config = ClassConfigs.get(AdConfig.class);
                final String name = task.getName();
                final long time = task.getExpireTime();
                // A valid response stores the task's expire time, which state 2 uses as the
                // minimum gap between sends under this name.
                config.putLong("eetm_" + name, time);
            }

            eventBus.post(new StateEvent(RequestQueue.this, 4, valid? 0 : -1));
        }
    };
    private int state;
    /**
     * Set when a run starts and cleared when the queue drains, so only an enqueue made while idle
     * posts a new start.
     */
    private volatile boolean running;

    protected RequestQueue() {
        this(EventBus.builder().build(), new HttpClient());
    }

    private RequestQueue(EventBus eventBus, HttpClient loader) {
        this.eventBus = eventBus;
        // The queue registers itself so onEventMainThread receives the StateEvents it posts.
        this.eventBus.register(this);
        this.loader = loader;
        queue = new LinkedList<>();
    }

    public final void enqueue(Task task) {
        queue.add(task);
        if(!running) {
            running = true;
            eventBus.post(new StateEvent(this, 1, 0));
        }
    }

    /**
     * Loops through states until code is 1, meaning a request is in flight and the callback will
     * resume, or until no next state is set.
     */
    public void onEventMainThread(StateEvent e) {
        if(e.isFor(this)) {
            state = e.state;
            int code = e.code;

            do {
                int currentState = state;
                state = 0;

                switch(currentState) {
                    case 1: {
                        running = true;
                        state = 2;
                        code = 0;
                        break;
                    }

                    case 2: {
                        boolean trackable = false;
                        final Task task = queue.peek();
                        // A missing task or an empty URL fails with code -1 without sending.
                        if (task == null || Strings.isEmpty(task.getUrl())) {
                            code = -1;
                            state = 4;
                        } else {
                            final AdConfig config = ClassConfigs.get(AdConfig.class);
                            final long expireTime = config.getLong("eetm_" + task.getName());

                            final long lastTime = config.getLong("tm_" + task.getName());
                            final long lastInterval = Math.abs(System.currentTimeMillis() - lastTime);
                            // A task is throttled only if it has sent before and the gap is within
                            // the expire time. For example, a last send 10 minutes ago (600,000
                            // ms) with an expire time of 3,600,000 ms gives code 2; a lastTime of
                            // 0 is always sent.
                            trackable = !(lastTime > 0 && lastInterval <= expireTime);

                            if (trackable) {
                                code = 0;
                                state = 3;
                            } else {
                                code = 2;
                                state = 4;
                            }
                        }
                        break;
                    }

                    case 3: {
                        final HttpRequest request = queue.peek().createRequest();
                        // A task that cannot build a request ends with failure code -1.
                        if(request == null) {
                            code = -1;
                            state = 4;
                        } else {
                            loader.newCall(request).enqueue(listener);
                            code = 1;
                        }
                        break;
                    }

                    case 4: {
                        final Task task = queue.poll();
                        final String url = task.getUrl();
                        switch(code) {
                            // Code 0 records the send time, then falls through to case 2, so both
                            // a sent and a throttled task report 1000. A throttled task does not
                            // update "tm_".
                            case 0: {
                                final AdConfig config = ClassConfigs.get(AdConfig.class);
                                config.putLong("tm_" + task.getName(), System.currentTimeMillis());
                            }
                            case 2: {
                                eventBus.post(new ResultEvent(url, 1000));
                                break;
                            }
                            case -1: {
                                eventBus.post(new ResultEvent(url, 1001));
                                break;
                            }
                        }

                        // A non-empty queue goes back to state 2 in the same pass for the next
                        // head task.
                        if (queue.isEmpty()) {
                            running = false;
                        } else {
                            state = 2;
                            code = 0;
                        }
                        break;
                    }
                }
            } while(code != 1 && state != 0);
        }
    }

    /**
     * Published on the queue's bus for each finished task: 1000 when it was sent or throttled,
     * 1001 when it failed.
     */
    public static final class ResultEvent {
        public final String url;
        public final int code;

        public ResultEvent(String url, int code) {
            this.url = url;
            this.code = code;
        }
    }
}
