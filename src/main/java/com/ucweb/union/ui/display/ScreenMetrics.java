/*
 * Reports the screen's density, orientation and pixel size, read from the DisplayMetrics and
 * configuration that AdsRuntime provides. Density and orientation are captured once in the
 * constructor. The pixel size is computed lazily on the first getMinSide or getMaxSide call and
 * then cached, so a later rotation is not reflected in it.
 */
package com.ucweb.union.ui.display;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.ucweb.union.store.EventHostBase;
import com.ucweb.union.ads.AdsRuntime;

public class ScreenMetrics extends EventHostBase {

    /**
     * Ascending dpi values; isOutOfDensityRange relies on index 0 being the lowest and index 4 the
     * highest.
     */
    private static final int[] BUCKETS = { 120, 160, 240, 320, 480 };
    /**
     * Match windows paired by index with BUCKETS; a dpi matches only when strictly closer than the
     * window, e.g. 300 is 20 from 320, which is inside 40.
     */
    private static final int[] TOLERANCES = { 10, 20, 40, 40, 60 };
    private final DisplayMetrics metrics;
    public final float density;
    public int orientation;
    private Point screenSize;

    // True if the dpi value lies close to one of the standard density buckets.
    private static boolean isNearDensityBucket(float dpi)
    {
        boolean matched = false;
        for (int i = 0; i < BUCKETS.length; i++)
        {
            if (Math.abs(dpi - BUCKETS[i]) < TOLERANCES[i])
            {
                matched = true;
                break;
            }
        }
        return matched;
    }

    /**
     * Values of exactly 120 or 480 count as in range.
     */
    private static boolean isOutOfDensityRange(float dpi)
    {
        return dpi < BUCKETS[0] || dpi > BUCKETS[4];
    }

    private void computeScreenSize()
    {
        // Runs only once; every later call reuses the cached screenSize.
        if (this.screenSize == null) {
            Point point = new Point();
            // A new Point starts at 0,0, so the size always comes from widthPixels and
            // heightPixels.
            if (point.x <= 0 || point.y <= 0) {
                DisplayMetrics displayMetrics = AdsRuntime.appContext.getResources().getDisplayMetrics();
                point.x = displayMetrics.widthPixels;
                point.y = displayMetrics.heightPixels;
            }
            this.screenSize = point;
            DisplayMetrics displayMetrics = AdsRuntime.appContext.getResources().getDisplayMetrics();
            float dpi = displayMetrics.densityDpi;
            float xdpi = displayMetrics.xdpi;
            float ydpi = displayMetrics.ydpi;
            boolean xdpiStandard = isNearDensityBucket(xdpi);
            boolean ydpiStandard = isNearDensityBucket(ydpi);
            // Pick the most plausible dpi value; the result ends up in xdpi.
            if (isNearDensityBucket(dpi)) {
                if (Math.abs(xdpi - ydpi) < 20.0F) {
                    if (xdpiStandard || isOutOfDensityRange(xdpi)) {
                        if (!ydpiStandard && !isOutOfDensityRange(ydpi)) {
                            xdpi = ydpi;
                        } else {
                            xdpi = dpi;
                        }
                    }
                } else {
                    xdpi = dpi;
                }
            } else if (!xdpiStandard) {
                if (ydpiStandard) {
                    xdpi = ydpi;
                } else {
                    xdpi = dpi;
                }
            }
            // Both sides are divided by the single chosen dpi, not by their own axis values.
            double widthInches = this.screenSize.x / xdpi;
            double heightInches = this.screenSize.y / xdpi;
            // Diagonal in inches; the result is not used.
            Math.sqrt(heightInches * heightInches + widthInches * widthInches);
        }
    }

    public final int getMinSide()
    {
        computeScreenSize();
        // Both accessors fill the cache first, so either may be called first.
        return Math.min(this.screenSize.x, this.screenSize.y);
    }

    public final int getMaxSide()
    {
        computeScreenSize();
        return Math.max(this.screenSize.x, this.screenSize.y);
    }

    protected ScreenMetrics()
    {
        this.metrics = AdsRuntime.appContext.getResources().getDisplayMetrics();
        this.density = this.metrics.density;
        this.orientation = AdsRuntime.getConfiguration().orientation;
    }

}
