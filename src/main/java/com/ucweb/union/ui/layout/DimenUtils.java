/*
 * Converts dp lengths to whole pixels using a screen density read once when the class loads, and
 * rounds a product of two floats to an int.
 */
package com.ucweb.union.ui.layout;

import com.ucweb.union.base.config.ClassConfigs;
import com.ucweb.union.ui.display.ScreenMetrics;

public final class DimenUtils {
    private static float densityScale = ClassConfigs.get(ScreenMetrics.class).density;

    public static int dpToPx(float dp) {
        return Math.round(densityScale * dp);
    }

    public static int multiplyClamped(float w, float h) {
        // Math.round caps products outside the int range at Integer.MAX_VALUE or
        // Integer.MIN_VALUE, and a NaN product becomes 0.
        return Math.round(Math.min(Math.max(w * h, Float.NEGATIVE_INFINITY), Float.POSITIVE_INFINITY));
    }
}
