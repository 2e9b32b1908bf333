package com.ucweb.union.ads.mediation.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ucweb.union.ads.spi.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.common.request.config.SwitchConfig;
import com.ucweb.union.ads.mediation.core.AdAdapter;
import com.ucweb.union.ads.mediation.core.BannerAdapter;
import com.ucweb.union.ads.mediation.core.BannerListener;
import com.ucweb.union.ads.mediation.core.InterstitialAdapter;
import com.ucweb.union.ads.mediation.core.InterstitialListener;
import com.ucweb.union.base.param.Params;
import com.ucweb.union.base.util.Strings;

public final class AdmobAdapter implements AdAdapter, BannerAdapter, InterstitialAdapter {
    private AdView adView;
    private InterstitialListener listener;
    private InterstitialAd interstitialAd;

    @Override
    public final String getPlacement() {
        return "admob";
    }

    @Override
    public final void load(final BannerListener listener, Context context, SwitchConfig adConfig, Params global) {
        adView = new AdView(context.getApplicationContext());
        AdRequest.Builder builder = new AdRequest.Builder();
        String id = Params.getString(global, 102, null);
        if (!Strings.isEmpty(id)) {
            builder.b(AdRequest.a_4).b(id);
        }
        AdRequest req = builder.a();
        new StringBuilder("adConfig id:").append(adConfig.getValue("id"));
        adView.setAdSize(AdSize.g);

        adView.setAdUnitId(adConfig.getValue("id"));
        adView.loadAd(req);
        final AdmobAdapter self = AdmobAdapter.this;
        AdListener adListener = new AdListener() {
            @Override
            public final void onAdFailedToLoad(int error) {
                listener.onError(self, mapError(error));
            }

            @Override
            public final void a() {
                super.a();
                listener.onClicked(self);
            }

            @Override
            public final void b() {
                super.b();
                listener.onLoaded(self);
                listener.onShown(self);
            }

            @Override
            public final void c() {
                super.c();
                listener.onClosed(self);
            }
        };
        adView.setAdListener(adListener);
        adView.loadAd(req);
    }

    private static AdError mapError(int admobError) {
        AdError finalError;
        switch (admobError) {
            case 2:
                finalError = AdError.ERROR_NETWORK;
                break;
            case 3:
                finalError = AdError.ERROR_NO_FILL;
                break;
            default:
                finalError = AdError.ERROR_UNKNOWN;
                break;
        }
        return finalError;
    }

    @Override
    public final void load(final InterstitialListener listener, Context context, SwitchConfig adConfig, Params global) {
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        AdRequest.Builder builder = new AdRequest.Builder();
        String id = Params.getString(global, 102, null);
        if (!Strings.isEmpty(id)) {
            builder.b(AdRequest.a_4).b(id);
        }
        AdRequest req = builder.a();
        interstitialAd.setAdUnitId(adConfig.getValue("id"));
        this.listener = listener;
        final AdmobAdapter self = AdmobAdapter.this;
        AdListener adListener = new AdListener() {
            @Override
            public final void a() {
            }

            @Override
            public final void onAdFailedToLoad(int error) {
                listener.onError(self, mapError(error));
            }

            @Override
            public final void b() {
                listener.onLoaded(self);
            }

            @Override
            public final void c() {
                listener.onClosed(self);
            }

            @Override
            public final void d() {
                listener.onClicked(self);
            }
        };
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(req);
    }

    @Override
    public final ViewGroup getContainer() {
        return adView;
    }

    @Override
    public final void show() {
        if (interstitialAd != null && interstitialAd.a()) {
            if (listener != null) {
                listener.onShown(this);
            }
            interstitialAd.b();
        }
    }
}
