package com.ucweb.union.ads.spi;

import android.content.Context;

import com.ucweb.union.ads.common.request.config.SwitchConfig;
import com.ucweb.union.base.options.AdOptions;

/**
 * A Loader class which loads a banner ad.
 */
public interface BannerAdLoader extends AdView2 {
    void load(BannerAdListener listener,
              Context context,
              SwitchConfig info,
              AdOptions config);
}
