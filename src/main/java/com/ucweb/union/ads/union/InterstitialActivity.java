/*
 * Shows a union interstitial in a full-screen window. The activity takes the interstitial out of
 * UnionInterstitialAd's table by the id in its intent, binds the ad into an empty FrameLayout with
 * the interstitial's listener, and displays it. When the activity is destroyed, the listener hears
 * onAdReady.
 */
package com.ucweb.union.ads.union;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ucweb.union.ads.union.model.UnionAd;

/** Shows a loaded union interstitial full screen; its closing is told as onAdReady. */
public class InterstitialActivity extends Activity {
    private UnionInterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // take also removes the entry, so a second activity with the same id gets null; a missing
        // extra gives -1, which never matches, because ids start at 1.
        interstitial = UnionInterstitialAd.take(getIntent().getIntExtra("interstitial_id", -1));
        UnionAd ad = interstitial == null ? null : interstitial.loader.ad;
        if (ad == null) {
            // Cleared so that onDestroy, which still runs after finish, reports no close for an ad
            // that was never shown.
            interstitial = null;
            finish();
            return;
        }
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        ad.bind(root, interstitial.listener);
        ad.display();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitial != null) {
            interstitial.listener.onAdReady();
        }
    }
}
