package com.ucweb.union.store;

import com.ucweb.union.base.event.model.BaseEvent;

public final class StateEvent extends BaseEvent {
    public final int state;

    public StateEvent(Object sender, int state) {
        super(sender);

        this.state = state;
    }

}
