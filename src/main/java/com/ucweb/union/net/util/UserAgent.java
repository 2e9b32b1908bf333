/*
 * Supplies User-Agent strings for outgoing requests. defaultUserAgent starts as a fixed string and
 * is replaced by the platform WebView agent once initDefaultUserAgent succeeds. getUserAgent
 * returns whichever value is current, and HttpCall.send uses it when a request has no User-Agent.
 * buildUserAgent separately assembles an agent from the Android version, app, device, locale and
 * screen details, and caches it for the life of the process.
 */
package com.ucweb.union.net.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.base.SystemInfo;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.util.Strings;

import java.lang.reflect.Constructor;
import java.util.Locale;

public final class UserAgent {
    private static String defaultUserAgent =
            "Mozilla/5.0 (Linux; U; Android 4.4.2; de-de; Nexus 5 Build/KOT49H) AppleWebKit/537.16 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.16";
    /**
     * Filled on the first buildUserAgent call; later calls return it unchanged, even if the locale
     * or screen size changes afterwards.
     */
    private static String cachedUserAgent;

    /**
     * Uses WebSettings.getDefaultUserAgent on API 17 and up. Below that it tries a reflected
     * WebSettings constructor, then a throwaway WebView; if both fail, the preset string stays.
     * Creating a WebView generally requires the main thread.
     */
    public static void initDefaultUserAgent() {
        AppInfo.isMainThread();

        Context context = AdsRuntime.appContext;
        if (AdsRuntime.isApiAtLeast(17)) {
            defaultUserAgent = WebSettings.getDefaultUserAgent(context);
        } else {
            try {
                Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                constructor.setAccessible(true);
                try {
                    defaultUserAgent = constructor.newInstance(context, null).getUserAgentString();
                }finally {
                    // Accessibility is reset in finally, so it is restored even when the
                    // constructor throws.
                    constructor.setAccessible(false);
                }
            } catch (Throwable e) {
                try {
                    defaultUserAgent = new WebView(context).getSettings().getUserAgentString();
                } catch (Throwable e1) {
                    // ignore
                }
            }
        }
    }

    public static String getUserAgent() {
        return defaultUserAgent;
    }

    /**
     * Joins 14 parts with single spaces; the fallback text for each field comes from
     * Strings.orDefault, and locale fields fall back to zz.
     */
    public static String buildUserAgent() {
        if (cachedUserAgent == null) {
            Resources resources = AdsRuntime.appContext.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration info = resources.getConfiguration();
            Locale locale = info.locale;
            int screenLayout = info.screenLayout;
            String[] parts = new String[14];
            parts[0] = "Mozilla/5.0 (Linux; U; Android ";
            parts[1] = Strings.orDefault(String.valueOf(SystemInfo.androidVersion), "unknown");
            parts[2] = Strings.orDefault(AppInfo.getPackageName(), "unknown");
            parts[3] = Strings.orDefault(AppInfo.getVersionName(), "unknown");
            // screen size bits of screenLayout
            String deviceType;
            // SMALL and NORMAL map to phone, LARGE and XLARGE to tablet, and an undefined size
            // maps to unknown. The same size bits are read again below for parts[8].
            switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    deviceType = "phone";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    deviceType = "tablet";
                    break;
                default:
                    deviceType = "unknown";
                    break;
            }
            parts[4] = deviceType;
            parts[5] = Strings.orDefault(Build.MODEL, "unknown");
            parts[6] = Strings.orDefault(locale.getLanguage(), "zz");
            parts[7] = Strings.orDefault(locale.getCountry(), "zz");
            String screenSize;
            switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    screenSize = "small";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    screenSize = "normal";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    screenSize = "large";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    screenSize = "xlarge";
                    break;
                default:
                    screenSize = "unknown";
                    break;
            }
            parts[8] = screenSize;
            // long-screen bits of screenLayout
            String screenLong;
            switch (screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) {
                case Configuration.SCREENLAYOUT_LONG_NO:
                    screenLong = "normal";
                    break;
                case Configuration.SCREENLAYOUT_LONG_YES:
                    screenLong = "long";
                    break;
                default:
                    screenLong = "unknown";
                    break;
            }
            parts[9] = screenLong;
            int densityDpi = dm.densityDpi;
            // 0 gives unknown, below 140 gives low, above 200 gives high, and 140 to 200 inclusive
            // gives medium; for example, 160 gives medium and 240 gives high.
            parts[10] = densityDpi == 0 ? "unknown" : densityDpi < 140 ? "low" : densityDpi > 200 ? "high" : "medium";
            parts[11] = Strings.orDefault(String.valueOf(dm.widthPixels), "unknown");
            parts[12] = Strings.orDefault(String.valueOf(dm.heightPixels), "unknown");
            parts[13] = ") AppleWebKit (KHTML, like Gecko) Version/4.0 Mobile Safari; ";
            // The width and height become two separate space-delimited numbers, so a 1080 by 1920
            // screen contributes "1080 1920".
            cachedUserAgent = TextUtils.join(" ", parts);
        }
        return cachedUserAgent;
    }
}
