/*
 * Event that carries a sender plus final int state and code values, set once at construction.
 */
package com.ucweb.union.store;

import com.ucweb.union.base.event.model.BaseEvent;

public final class StateEvent extends BaseEvent {
    public final int state;
    public final int code;

    public StateEvent(Object sender, int state) {
        // The code defaults to 0 when none is given.
        this(sender, state, 0);
    }

    public StateEvent(Object sender, int state, int code) {
        super(sender);

        this.state = state;
        this.code = code;
    }

}
