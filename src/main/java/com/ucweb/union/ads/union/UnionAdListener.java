package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.union.model.UnionAd;

/** What happens to a union ad. onAdReady: the ad's full-screen view has closed. */
public interface UnionAdListener {
    void onAdLoaded(UnionAd ad);

    void onAdLoadFailed(AdError error);

    void onAdShown();

    void onAdClicked();

    void onAdReady();
}
