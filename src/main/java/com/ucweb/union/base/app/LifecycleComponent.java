package com.ucweb.union.base.app;

/** A part of the SDK that ComponentRegistry initializes and starts. */
public interface LifecycleComponent {
    /**
     * This is the initialization step. ComponentRegistry starts the component separately through
     * startDaemon.
     */
    void init();

    void startDaemon();
}
