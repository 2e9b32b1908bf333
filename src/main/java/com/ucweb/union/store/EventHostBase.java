/*
 * Gives each instance its own event bus and lets subclasses post StateEvents on it.
 */
package com.ucweb.union.store;

import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.EventBusBuilder;

/**
 * Event dispatcher host. The dispatcher is created lazily on first use.
 *
 */
public abstract class EventHostBase {
    private EventBus eventBus;

    public final EventBus getEventBus() {
        if (eventBus == null) {
            EventBusBuilder builder = EventBus.builder();
            // No log and no fallback event when a posted event has no subscriber.
            builder.logNoSubscriberMessages = false;
            builder.sendNoSubscriberEvent = false;
            eventBus = builder.build();
        }
        return eventBus;
    }

    /**
     * Posts only if getEventBus has already built the bus; before that the event is dropped
     * without notice.
     */
    protected final void dispatch(StateEvent event) {
        if (eventBus != null) {
            eventBus.post(event);
        }
    }
}
