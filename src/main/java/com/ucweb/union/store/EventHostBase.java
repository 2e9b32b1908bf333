package com.ucweb.union.store;

import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.EventBusBuilder;

/**
 * Event dispatcher host. The dispatcher is created lazily on first use.
 *
 */
public abstract class EventHostBase {
    private EventBus mConfig;

    public final EventBus getConfig() {
        if (mConfig == null) {
            EventBusBuilder builder = EventBus.builder();
            builder.logNoSubscriberMessages = false;
            builder.sendNoSubscriberEvent = false;
            mConfig = builder.build();
        }
        return mConfig;
    }

    protected final void dispatch(StateEvent event) {
        if (mConfig != null) {
            mConfig.post(event);
        }
    }
}
