/*
 * Loads one union ad in two steps. load builds the slot request from AdMasterConfig's slot_url and
 * the config's id, and sends it without waiting. The HTTP callback hands the reply to
 * onSlotResponse, which parses the first ad, downloads its image on the same thread and decodes it
 * into a drawable. Every outcome reaches the listener through MainThread.post, either onAdLoaded
 * after the ad field is set or onAdLoadFailed with an AdError: INTERNAL_ERROR for a missing
 * slot_url, ERROR_NETWORK for transport or non-2xx failures, ERROR_NO_FILL for an empty list, and
 * ERROR_UNKNOWN otherwise.
 */
package com.ucweb.union.ads.union;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.request.config.SwitchConfig;
import com.ucweb.union.ads.union.admaster.config.AdMasterConfig;
import com.ucweb.union.ads.union.model.UnionAd;
import com.ucweb.union.ads.union.model.UnionAdBase;
import com.ucweb.union.base.config.ClassConfigs;
import com.ucweb.union.base.thread.MainThread;
import com.ucweb.union.base.util.Strings;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;
import com.ucweb.union.net.call.HttpCall;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a union ad for a slot: the first ad that AdMasterConfig's slot_url answers for the
 * slot id, with its image, told to the listener on the main thread.
 */
public final class UnionAdFetcher {
    private static final String TAG = UnionAdFetcher.class.getSimpleName();

    private final HttpClient client = new HttpClient();
    private final SwitchConfig adConfig;
    private final UnionAdListener listener;
    private final ViewGroup container;

    /** The ad once loaded. */
    public UnionAd ad;

    UnionAdFetcher(SwitchConfig adConfig, UnionAdListener listener, ViewGroup container) {
        this.adConfig = adConfig;
        this.listener = listener;
        this.container = container;
    }

    public void load() {
        String slotUrl = ClassConfigs.get(AdMasterConfig.class).getString("slot_url", null);
        // With no slot_url stored, no request is made and the failure is still posted to the main
        // thread.
        if (Strings.isEmpty(slotUrl)) {
            fail(AdError.INTERNAL_ERROR);
            return;
        }
        String url = Uri.parse(slotUrl).buildUpon()
                .appendQueryParameter("slot_id", adConfig.getValue("id")).build().toString();
        AdsRuntime.log(TAG, "Request[%s]", url);
        client.newCall(HttpRequest.builder().url(url).build()).enqueue(new HttpCallback() {
            @Override
            public void onFailure(HttpRequest request, HttpException e) {
                fail(AdError.ERROR_NETWORK);
            }

            @Override
            public void onResponse(HttpResponse response) {
                onSlotResponse(response);
            }
        });
    }

    // Runs off the main thread.
    private void onSlotResponse(HttpResponse response) {
        // Final so the posted Runnable can capture it; each path in the try that leaves it unset
        // returns first.
        final UnionAd loaded;
        try {
            if (!response.isSuccessful()) {
                fail(AdError.ERROR_NETWORK);
                return;
            }
            JSONArray ads = new JSONObject(response.body.string()).optJSONArray("ads");
            if (ads == null || ads.length() == 0) {
                fail(AdError.ERROR_NO_FILL);
                return;
            }
            loaded = UnionAdBase.create(ads.getJSONObject(0));
            HttpCall call = client.newCall(HttpRequest.builder().url(loaded.getImage().url).build());
            // Any non-zero result from send or readResponse, or a non-2xx reply, ends the load as
            // a network error.
            if (call.send() != 0 || call.readResponse() != 0 || !call.response.isSuccessful()) {
                fail(AdError.ERROR_NETWORK);
                return;
            }
            byte[] bytes = call.response.body.bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // decodeByteArray gives null for bytes it cannot decode as an image.
            if (bitmap == null) {
                fail(AdError.ERROR_UNKNOWN);
                return;
            }
            loaded.setDrawable(new BitmapDrawable(AdsRuntime.appContext.getResources(), bitmap));
        } catch (Exception e) {
            fail(AdError.ERROR_UNKNOWN);
            return;
        }
        loaded.bind(container, listener);
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // Set on the main thread right before the callback, so the listener can already
                // read ad.
                ad = loaded;
                listener.onAdLoaded(loaded);
            }
        });
    }

    private void fail(final AdError error) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(error);
            }
        });
    }
}
