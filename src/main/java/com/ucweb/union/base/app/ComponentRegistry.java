/*
 * Collects lifecycle components and moves them through two phases. initialize sets the shared app
 * context, runs core setup and calls init on each queued component; start then calls startDaemon
 * on each. Once both phases have run, a newly registered component is initialised and started at
 * once instead of being queued.
 */
package com.ucweb.union.base.app;

import android.content.Context;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.base.config.ClassConfigs;

import java.util.ArrayList;
import java.util.List;

public final class ComponentRegistry {
    public static ComponentRegistry instance;

    public final List<LifecycleComponent> components = new ArrayList<>(3);
    private boolean initialized;
    public boolean started;

    public final ComponentRegistry initialize(Context appContext) {
        // load AsyncTask up front
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignored) {}

        ClassConfigs.init();
        AdsRuntime.appContext = appContext.getApplicationContext();

        com.ucweb.union.base.core.CoreInitializer.init();

        for (LifecycleComponent c : components) {
            c.init();
        }
        initialized = true;
        return this;
    }

    public final ComponentRegistry start() {
        for (LifecycleComponent c : components) {
            c.startDaemon();
        }
        started = true;
        return this;
    }

    public final ComponentRegistry register(LifecycleComponent c) {
        // The call is rejected whenever exactly one flag is set, for example after initialize but
        // before start, since such a component would miss a phase.
        if (started != initialized) {
            AdsRuntime.checkState(false, "Illegal registration between initialize and start");
        }
        if (isReady()) {
            c.init();
            c.startDaemon();
        } else {
            // Queued here, the component receives both calls when initialize and start run.
            components.add(c);
        }
        return this;
    }

    public final boolean isReady() {
        return initialized && started;
    }
}
