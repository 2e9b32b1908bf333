/*
 * Holds the host app's context and the small static helpers the SDK shares: debug logging, folder
 * paths, a network check, quiet closing, MD5 hashing, and state and API-level checks. getDataDir,
 * getUserHash and getConfiguration read appContext, so it must be set before they run. logEvent
 * and reportAdEvent hand their lines to the LogManager instance that ClassConfigs returns.
 */
package com.ucweb.union.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ucweb.union.ads.common.log.LogManager;
import com.ucweb.union.ads.common.tracking.BaseLog;
import com.ucweb.union.ads.common.tracking.EventLog;
import com.ucweb.union.base.AndroidVersion;
import com.ucweb.union.base.config.ClassConfigs;
import com.ucweb.union.base.util.Strings;

import java.io.Closeable;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The SDK's shared state and helpers. */
public final class AdsRuntime {
    /** The host app's context, set by ComponentRegistry.initialize. */
    public static Context appContext;

    /**
     * The message is built with String.format, so format must follow its rules; a stray % with no
     * matching argument throws.
     */
    public static void log(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    /** The SDK's own folder inside the app's files. */
    public static String getDataDir() {
        return joinPath(appContext.getFilesDir().getAbsolutePath(), "union");
    }

    /**
     * Joins with the platform separator, so ("/data/files", "union") gives "/data/files/union".
     */
    public static String joinPath(String... parts) {
        return TextUtils.join(File.separator, parts);
    }

    public static void ensureDir(String path) {
        // Makes missing parent folders too; an existing folder is left alone.
        new File(path).mkdirs();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both count as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void closeQuietly(Closeable closeable) {
        // A null closeable throws NullPointerException here, which the catch swallows like any
        // other close failure.
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /** Appends a log line to the named channel. */
    public static void logEvent(String name, BaseLog log) {
        ClassConfigs.get(LogManager.class).log(name, log);
    }

    public static void reportAdEvent(String action, String pubId, String source) {
        logEvent("EVCoreProductMediation", new EventLog(action, pubId, source));
    }

    /** A hash that stays the same for this device. */
    public static String getUserHash() {
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android ID is taken as empty before the model and build fingerprint are appended.
        return hashHex(Strings.nullToEmpty(androidId) + Build.MODEL + Build.FINGERPRINT);
    }

    /** MD5 of the text as 32 lower-case hex digits. */
    public static String hashHex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Strings.DEFAULT_CHARSET));
            StringBuilder builder = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so -1 prints as "ff" and the 16
                // digest bytes give 32 digits.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static boolean isApiAtLeast(int level) {
        return AndroidVersion.sdkInt >= level;
    }

    public static Configuration getConfiguration() {
        return appContext.getResources().getConfiguration();
    }
}
