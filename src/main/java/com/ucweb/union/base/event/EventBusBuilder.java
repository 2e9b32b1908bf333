/*
 * Settings that EventBus reads once in build; a later change to the builder does not affect a bus
 * that has already been built.
 */
package com.ucweb.union.base.event;

public final class EventBusBuilder {
    public boolean logEnabled = true;
    public boolean logNoSubscriberMessages = true;
    public boolean sendNoSubscriberEvent = true;

    EventBusBuilder() {}

    public EventBus build() {
        return new EventBus(this);
    }
}
