/*
 * Reads a JSON object's fields without throwing. A missing int reads as 0 and a missing string as
 * null.
 */
package com.ucweb.union.data.json;

import org.json.JSONObject;

/** Reads the fields of a JSON object. */
public class JSONAccessor {
    private final JSONObject source;

    public JSONAccessor(JSONObject source) {
        // A null source becomes an empty object, so every getter returns its default.
        this.source = source == null ? new JSONObject() : source;
    }

    public final int getInt(String key) {
        return source.optInt(key);
    }

    public final String getValue(String key) {
        return source.optString(key, null);
    }
}
