package com.ucweb.union.base.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.base.app.AppInfo;

public final class PackageUtils {
    /** The host app's own package info, or null when the package manager does not know it. */
    public static PackageInfo getPackageInfo() {
        try {
            return AdsRuntime.appContext.getPackageManager().getPackageInfo(AppInfo.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
