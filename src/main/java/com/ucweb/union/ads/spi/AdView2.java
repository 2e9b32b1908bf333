/*
 * Lets callers read an ad view's placement string and its container ViewGroup.
 */
package com.ucweb.union.ads.spi;

import android.view.ViewGroup;

public interface AdView2 {
    String getPlacement();

    ViewGroup getContainer();
}
