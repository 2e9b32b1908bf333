/*
 * Connects the mediation loader interfaces to the union ad loaders, under the "union" placement.
 * Each load method wraps the caller's listener in a UnionAdListener, creates a banner loader or an
 * interstitial from the switch configuration, and starts its inner loader. Load failures reach the
 * caller's listener on the main thread, either directly if already there or by posting. show
 * presents the interstitial by starting InterstitialActivity with the interstitial's id.
 */
package com.ucweb.union.ads.mediation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.request.config.SwitchConfig;
import com.ucweb.union.ads.spi.AdView2;
import com.ucweb.union.ads.spi.BannerAdLoader;
import com.ucweb.union.ads.spi.BannerAdListener;
import com.ucweb.union.ads.spi.FullscreenAdLoader;
import com.ucweb.union.ads.spi.FullscreenAdListener;
import com.ucweb.union.ads.union.InterstitialActivity;
import com.ucweb.union.ads.union.model.UnionAd;
import com.ucweb.union.ads.union.UnionAdListener;
import com.ucweb.union.ads.union.UnionAdLoader;
import com.ucweb.union.ads.union.UnionInterstitialAd;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.options.AdOptions;
import com.ucweb.union.base.thread.MainThread;

public final class UnionAdapter implements AdView2, BannerAdLoader, FullscreenAdLoader {
	private UnionAdLoader bannerLoader;
	private UnionInterstitialAd interstitial;

	@Override
	public final String getPlacement() {
		return "union";
	}

	@Override
	public final void load(final BannerAdListener listener, Context context,
			SwitchConfig adConfig, AdOptions global) {
		// Any exception while building or starting the banner loader is reported as INTERNAL_ERROR
		// instead of propagating.
		try {
			final UnionAdapter self = this;
			UnionAdListener adListener = new UnionAdListener() {

				@Override
				public final void onAdShown() {
					listener.onAdShown(self);

				}

				@Override
				public final void onAdReady() {
				}

				@Override
				public final void onAdLoaded(final UnionAd ad) {
					listener.onAdLoaded(self);

					// The banner ad is displayed right away, once loaded has been reported.
					ad.display();
				}

				@Override
				public final void onAdLoadFailed(final AdError errCode) {
					Runnable runnable = new Runnable() {

						@Override
						public final void run() {
							listener.onAdLoadFailed(self, errCode);
						}
					};

					// Callers of this listener always get failures on the main thread: on it
					// already, the runnable runs inline; otherwise it is posted.
					if (AppInfo.isMainThread()) {
						runnable.run();
					} else {
						MainThread.post(runnable);
					}

				}

				@Override
				public final void onAdClicked() {
					listener.onAdClicked(self);
				}
			};
			
			bannerLoader = new UnionAdLoader(adConfig, adListener);
			bannerLoader.loader.load();
		} catch (Exception e) {
			listener.onAdLoadFailed(this, AdError.INTERNAL_ERROR);
		}
	}

	@Override
	public final void load(final FullscreenAdListener listener, Context context,
			SwitchConfig adConfig, AdOptions global) {

		final UnionAdapter self = this;
		UnionAdListener adListener = new UnionAdListener() {

			@Override
			public final void onAdShown() {
				listener.onAdShown(self);

			}

			@Override
			public final void onAdReady() {
				listener.onAdReady(self);
			}

			@Override
			public final void onAdLoaded(UnionAd ad) {
				listener.onAdLoaded(self);

			}

			@Override
			public final void onAdLoadFailed(final AdError error) {

				Runnable runnable = new Runnable() {

					@Override
					public final void run() {
						listener.onAdLoadFailed(self, error);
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

				listener.onAdClicked(self);
			}
		};

		interstitial = new UnionInterstitialAd(adConfig, adListener);
		interstitial.loader.load();
	}

	/**
	 * Needs a prior banner load, because bannerLoader is null until then.
	 */
	@Override
	public final ViewGroup getContainer() {
		return bannerLoader.container;
	}

	@Override
	public final void show() {

		// The activity is started from the application context, which Android only allows with
		// FLAG_ACTIVITY_NEW_TASK, and it receives the ad's id under the "interstitial_id" extra.
		if (this.interstitial != null) {
			Context context = AdsRuntime.appContext;
			Intent intent = new Intent(context, InterstitialActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("interstitial_id", interstitial.id);
			context.startActivity(intent);
		}
	}
}
