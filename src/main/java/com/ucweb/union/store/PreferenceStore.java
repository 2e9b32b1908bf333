/*
 * Gives subclasses typed read and write access to one named SharedPreferences file, looked up from
 * the application context on every call.
 */
package com.ucweb.union.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.ucweb.union.ads.AdsRuntime;

import java.util.HashSet;

public abstract class PreferenceStore extends EventHostBase {
    private static final HashSet<String> inits = new HashSet<String>();
    private final String preferencesName;

    public final String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public final long getLong(String key) {
        // A missing key reads as 0.
        return getPreferences().getLong(key, 0);
    }

    public final void putInt(String key, int value) {
        applyEdits(getPreferences().edit().putInt(key, value));
    }


    public final void putString(String key, String value) {
        applyEdits(getPreferences().edit().putString(key, value));
    }

    public final void putLong(String key, long value) {
        applyEdits(getPreferences().edit().putLong(key, value));
    }

    /**
     * Saves asynchronously with apply from API 9 up, and falls back to a blocking commit on older
     * versions.
     */
    private static void applyEdits(SharedPreferences.Editor editor) {
        if (AdsRuntime.isApiAtLeast(9)) {
            editor.apply();
        } else {
            editor.commit();
        }
    }


    public PreferenceStore(String preferencesName) {
        this.preferencesName = preferencesName;
    }

    /**
     * Needs AdsRuntime.appContext to be set first. The file is fetched from the context again on
     * each call, and each put opens its own editor, so several puts are saved one by one.
     */
    public final SharedPreferences getPreferences() {
        return AdsRuntime.appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

}
