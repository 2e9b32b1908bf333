/*
 * Delivers events by reflection to registered subscribers. register scans a subscriber's class
 * chain for methods named onEvent or onEventMainThread that take one parameter, and records each
 * one as a Subscription. post gives an event to every subscription whose parameter type accepts
 * it. onEvent methods run on the posting thread. onEventMainThread methods run at once if the
 * poster is on the main looper, and are otherwise queued to it.
 */
package com.ucweb.union.base.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers posted events to the registered subscribers' one-argument methods whose parameter
 * takes the event: onEvent(X) on the posting thread, onEventMainThread(X) on the main looper.
 */
public final class EventBus {
    private static final String TAG = "EventBus";

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final boolean logEnabled;

    EventBus(EventBusBuilder builder) {
        // Logging of unmatched events needs both builder flags to be true.
        logEnabled = builder.logEnabled && builder.logNoSubscriberMessages;
    }

    public static EventBusBuilder builder() {
        return new EventBusBuilder();
    }

    public void register(Object subscriber) {
        // Walks the superclasses but stops before Object, so methods declared in any ancestor
        // count too.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                String name = method.getName();
                if (method.getParameterTypes().length == 1
                        && (name.equals("onEvent") || name.equals("onEventMainThread"))) {
                    method.setAccessible(true);
                    // Registering the same object twice adds a second set of subscriptions, and
                    // each event then reaches it twice.
                    subscriptions.add(new Subscription(subscriber, method, name.equals("onEventMainThread")));
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        // CopyOnWriteArrayList iterates over a snapshot, so removing entries during the loop is
        // allowed.
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                subscriptions.remove(s);
            }
        }
    }

    public boolean isRegistered(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    public void post(final Object event) {
        boolean delivered = false;
        for (final Subscription s : subscriptions) {
            // Matching uses isInstance, so a method taking a supertype also receives subclass
            // events; for example, onEvent(Object) gets everything.
            if (!s.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            delivered = true;
            // A main-thread subscription is queued only when the poster is on another looper;
            // otherwise it runs directly, like onEvent.
            if (s.mainThread && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the queued delivery runs, so a subscriber unregistered in
                        // the meantime is skipped.
                        if (subscriptions.contains(s)) {
                            s.invoke(event);
                        }
                    }
                });
            } else {
                s.invoke(event);
            }
        }
        // delivered is also true for queued deliveries, so only events that match nothing are
        // logged.
        if (!delivered && logEnabled) {
            Log.d(TAG, "No subscribers for " + event.getClass().getName());
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final boolean mainThread;

        Subscription(Object subscriber, Method method, boolean mainThread) {
            this.subscriber = subscriber;
            this.method = method;
            this.mainThread = mainThread;
        }

        void invoke(Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                // An exception thrown by the subscriber escapes post as a RuntimeException and
                // stops delivery to the remaining subscriptions.
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
