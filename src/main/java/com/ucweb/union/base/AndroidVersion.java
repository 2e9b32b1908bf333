/*
 * Holds Build.VERSION.SDK_INT, read once when the class loads.
 */
package com.ucweb.union.base;

import android.os.Build;

public final class AndroidVersion {
    public static final int sdkInt = Build.VERSION.SDK_INT;
}
