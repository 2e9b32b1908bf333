package com.ucweb.union.ads.spi;

import android.content.Context;

import com.ucweb.union.ads.common.request.config.SwitchConfig;
import com.ucweb.union.base.options.AdOptions;

/**
 * A loader for fullscreen ads, which are shown on demand.
 */
public interface FullscreenAdLoader extends AdView2 {
    void load(FullscreenAdListener listener,
              Context context,
              SwitchConfig info,
              AdOptions config);

    void show();

}
