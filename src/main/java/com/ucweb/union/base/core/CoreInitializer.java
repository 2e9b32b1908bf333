/*
 * Sets up UserAgent's default user agent; init has no other step.
 */
package com.ucweb.union.base.core;

import com.ucweb.union.net.util.UserAgent;

public final class CoreInitializer {
    public static void init() {
        UserAgent.initDefaultUserAgent();
    }
}
