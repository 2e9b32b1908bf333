/*
 * Marks native ad views and adds nothing beyond AdView2's placement and container.
 */
package com.ucweb.union.ads.spi;

public interface NativeAdView extends AdView2 {
}
