package com.ucweb.union.base;

import android.os.Build;

public final class SystemInfo {
    /** The Android release, such as "15". */
    public static final String androidVersion = Build.VERSION.RELEASE;
}
