/*
 * Reports facts about the running app and process, caching the package name, version name, version
 * code and process name in static fields on first use. The lookups that use AdsRuntime.appContext
 * need it set first. The main-process check compares this process's name, found by matching its
 * pid in the running-process list, with the process name the application declares.
 */
package com.ucweb.union.base.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.base.util.Strings;

import java.util.List;

public final class AppInfo {
    private static String packageName;
    private static String versionName;
    /**
     * Integer.MIN_VALUE means "not loaded yet". If the lookup throws, it stays at this value and
     * the next call tries again.
     */
    private static int versionCode = Integer.MIN_VALUE;

    private static String processName;

    public static String getPackageName() {
        if (packageName == null) {
            packageName = AdsRuntime.appContext.getPackageName();
        }
        return packageName;
    }

    public static String getVersionName() {
        if (versionName == null) {
            PackageInfo pi;
            try {
                PackageManager pm = AdsRuntime.appContext.getPackageManager();
                pi = pm.getPackageInfo(getPackageName(), 0);
                versionName = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Impossible!
            }
            // A null or failed lookup is cached as an empty string, so unlike the version code it
            // is never retried.
            versionName = Strings.nullToEmpty(versionName);
        }
        return versionName;
    }

    public static int getVersionCode() {
        if (versionCode == Integer.MIN_VALUE) {
            PackageInfo pi;
            try {
                PackageManager pm = AdsRuntime.appContext.getPackageManager();
                pi = pm.getPackageInfo(getPackageName(), 0);
                versionCode = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // Impossible!
            }
        }
        return versionCode;
    }

    public static String getProcessName() {
        if (processName == null) {
            int pid = android.os.Process.myPid();
            // If no ActivityManager is available, the process list below is null and the method
            // returns without caching anything.
            ActivityManager am = (ActivityManager)
                    (!TextUtils.isEmpty(Context.ACTIVITY_SERVICE) ?
                            AdsRuntime.appContext.getSystemService(Context.ACTIVITY_SERVICE) : null);
            List<ActivityManager.RunningAppProcessInfo> list =
                    am == null ? null : am.getRunningAppProcesses();
            // Returns the still-null field without caching, so a later call retries. A list with
            // no entry for this pid also leaves the field null.
            if (list == null) return processName;

            for (ActivityManager.RunningAppProcessInfo p : list) {
                if (p.pid == pid) {
                    processName = p.processName;
                    break;
                }
            }
        }
        return processName;
    }

    public static int getPid() {
        return android.os.Process.myPid();
    }

    public static boolean isMainProcess() {
        ApplicationInfo ai = AdsRuntime.appContext.getApplicationInfo();
        // A null ApplicationInfo gives "", which can never equal a current name that passed the
        // emptiness check below.
        String mainProcessName = ai == null ? "" : ai.processName;
        String currentProcessName = getProcessName();
        // If the process name is unknown (null or empty), the result is false rather than an
        // exception.
        return !Strings.isEmpty(currentProcessName) && currentProcessName.equals(mainProcessName);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
