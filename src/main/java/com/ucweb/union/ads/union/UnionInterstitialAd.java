package com.ucweb.union.ads.union;

import android.util.SparseArray;

import com.ucweb.union.ads.common.request.config.SwitchConfig;

/** A union interstitial, found by its id when InterstitialActivity shows it. */
public final class UnionInterstitialAd {
    private static final SparseArray<UnionInterstitialAd> open = new SparseArray<>();
    private static int lastId;

    public final int id;
    public final UnionAdFetcher loader;
    final UnionAdListener listener;

    public UnionInterstitialAd(SwitchConfig adConfig, UnionAdListener listener) {
        this.listener = listener;
        loader = new UnionAdFetcher(adConfig, listener, null);
        synchronized (open) {
            id = ++lastId;
            open.put(id, this);
        }
    }

    /** The interstitial with this id, which is given out once. */
    static UnionInterstitialAd take(int id) {
        synchronized (open) {
            UnionInterstitialAd ad = open.get(id);
            open.remove(id);
            return ad;
        }
    }
}
