/*
 * Stores values under int keys in a SparseArray and reads them back with a default. Storing null
 * counts as absent.
 */
package com.ucweb.union.base.param;

import android.util.SparseArray;

/** Values kept by int keys. */
public class Params {
    private final SparseArray<Object> values = new SparseArray<>();

    public final Params put(int key, Object value) {
        values.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public final <T> T get(int key, T defaultValue) {
        Object value = values.get(key);
        // The cast is unchecked, so a wrong type fails with ClassCastException where the caller
        // uses the result.
        return value == null ? defaultValue : (T) value;
    }

    public final String getString(int key, String defaultValue) {
        Object value = values.get(key);
        // Any stored object is turned into text, so an Integer 5 comes back as "5".
        return value == null ? defaultValue : value.toString();
    }

    /**
     * Also handles a null Params by returning the default.
     */
    public static String getString(Params params, int key, String defaultValue) {
        return params == null ? defaultValue : params.getString(key, defaultValue);
    }
}
