package com.ucweb.union.base.event.model;

/** An event that names the object which sent it. */
public class BaseEvent {
    public final Object source;

    public BaseEvent(Object source) {
        this.source = source;
    }

    public final boolean isFor(Object target) {
        return source == target;
    }
}
