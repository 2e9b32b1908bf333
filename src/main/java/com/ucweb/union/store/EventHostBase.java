package com.ucweb.union.store;

import com.ucweb.union.base.event.EventDispatcher;
import com.ucweb.union.base.event.EventDispatcherBuilder;

/**
 * Event dispatcher host. The dispatcher is created lazily on first use.
 *
 */
public abstract class EventHostBase {
    private EventDispatcher mConfig;

    public final EventDispatcher getConfig() {
        if (mConfig == null) {
            EventDispatcherBuilder builder = EventDispatcher.builder();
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
