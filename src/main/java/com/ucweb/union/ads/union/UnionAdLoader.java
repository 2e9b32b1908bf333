package com.ucweb.union.ads.union;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.request.config.SwitchConfig;

/** A union banner: the view it shows in, and the fetcher that loads its ad. */
public final class UnionAdLoader {
    public final ViewGroup container;
    public final UnionAdFetcher loader;

    public UnionAdLoader(SwitchConfig adConfig, UnionAdListener listener) {
        container = new FrameLayout(AdsRuntime.appContext);
        loader = new UnionAdFetcher(adConfig, listener, container);
    }
}
