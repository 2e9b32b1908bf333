/*
 * Wraps a JSON object and reads its "state" integer; only the value 1 counts as enabled.
 */
package com.ucweb.union.ads.common.request.config;

import com.ucweb.union.data.json.JSONAccessor;

import org.json.JSONObject;

public final class SwitchConfig
extends JSONAccessor {
    public SwitchConfig(final JSONObject source) {
        super(source);
    }

    public final boolean isEnabled() {
        return getInt("state") == 1;
    }
}
