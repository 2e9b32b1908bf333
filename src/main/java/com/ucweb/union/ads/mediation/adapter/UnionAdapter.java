package com.ucweb.union.ads.mediation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.request.config.SwitchConfig;
import com.ucweb.union.ads.mediation.core.AdAdapter;
import com.ucweb.union.ads.mediation.core.BannerAdapter;
import com.ucweb.union.ads.mediation.core.BannerListener;
import com.ucweb.union.ads.mediation.core.InterstitialAdapter;
import com.ucweb.union.ads.mediation.core.InterstitialListener;
import com.ucweb.union.ads.union.InterstitialActivity;
import com.ucweb.union.ads.union.UnionAd;
import com.ucweb.union.ads.union.UnionAdListener;
import com.ucweb.union.ads.union.UnionAdLoader;
import com.ucweb.union.ads.union.UnionInterstitialAd;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.param.Params;
import com.ucweb.union.base.thread.MainThread;

public final class UnionAdapter implements AdAdapter, BannerAdapter, InterstitialAdapter {
	private UnionAdLoader bannerLoader;
	private UnionInterstitialAd interstitial;

	@Override
	public final String getPlacement() {
		return "union";
	}

	@Override
	public final void load(final BannerListener listener, Context context,
			SwitchConfig adConfig, Params global) {
		try {
			final UnionAdapter self = this;
			UnionAdListener adListener = new UnionAdListener() {

				@Override
				public final void onAdShown() {
					listener.onShown(self);

				}

				@Override
				public final void onAdReady() {
				}

				@Override
				public final void onAdLoaded(final UnionAd ad) {
					listener.onLoaded(self);

					ad.display();
				}

				@Override
				public final void onAdLoadFailed(final AdError errCode) {
					Runnable runnable = new Runnable() {

						@Override
						public final void run() {
							listener.onError(self, errCode);
						}
					};

					if (AppInfo.isMainThread()) {
						runnable.run();
					} else {
						MainThread.post(runnable);
					}

				}

				@Override
				public final void onAdClicked() {
					listener.onClicked(self);
				}
			};
			
			new StringBuilder("start load ad...(").append(adConfig.getValue("id")).append(")");
			bannerLoader = new UnionAdLoader(adConfig, adListener);
			bannerLoader.loader.load();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public final void load(final InterstitialListener listener, Context context,
			SwitchConfig adConfig, Params global) {

		final UnionAdapter self = this;
		UnionAdListener adListener = new UnionAdListener() {

			@Override
			public final void onAdShown() {
				listener.onShown(self);

			}

			@Override
			public final void onAdReady() {
				listener.onClosed(self);
			}

			@Override
			public final void onAdLoaded(UnionAd ad) {
				listener.onLoaded(self);

			}

			@Override
			public final void onAdLoadFailed(final AdError error) {

				Runnable runnable = new Runnable() {

					@Override
					public final void run() {
						listener.onError(self, error);
					}
				};

				if (AppInfo.isMainThread()) {
					runnable.run();
				} else {
					MainThread.post(runnable);
				}
			}

			@Override
			public final void onAdClicked() {

				listener.onClicked(self);
			}
		};

		interstitial = new UnionInterstitialAd(adConfig, adListener);
		interstitial.loader.load();
	}

	@Override
	public final ViewGroup getContainer() {
		return bannerLoader.container;
	}

	@Override
	public final void show() {

		if (this.interstitial != null) {
			UnionInterstitialAd interstitial = this.interstitial;
			Context context = AdsRuntime.appContext;
			Intent intent = new Intent(context, InterstitialActivity.class);
			intent.setFlags(268435456);
			intent.putExtra("interstitial_id", interstitial.id);
			context.startActivity(intent);
		}
	}
}
