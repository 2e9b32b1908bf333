/*
 * Fetches the mediation settings for one publisher id as an HTTP task. createRequest builds the
 * GET URL. isValidResponse checks the JSON reply, saves its advertiser array through the
 * AdListParser store under the publisher id, and records the expiry that getExpireTime returns.
 * getName gives the cache key, which is the publisher id prefixed with "med_".
 */
package com.ucweb.union.ads.admaster;

import android.net.Uri;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.admaster.parse.AdListParser;
import com.ucweb.union.ads.common.request.Task;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;
import com.ucweb.union.base.config.ClassConfigs;
import com.ucweb.union.base.util.Strings;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A task that fetches the Json ad list for a specific AppID.
 */
public class AdMasterMediation implements Task {
    @SuppressWarnings("unused")
    private static final String TAG = AdMasterMediation.class.getSimpleName();

    private final String publisherId;
    private final String cacheKey;

    /**
     * Stays zero until a response is accepted, so getExpireTime reports one hour until then.
     */
    private long expireMillis;

    public AdMasterMediation(String pubId) {
        this.publisherId = pubId;
        this.cacheKey = "med_" + pubId;
    }

    @Override
    public final String getName() {
        return cacheKey;
    }

    @Override
    public final String getUrl() {
        // Returns the bare publisher id; the full request URL is built only in createRequest.
        return publisherId;
    }

    @Override
    public final HttpRequest createRequest() {
        Uri.Builder builder = Uri.parse("https://mediation.adserver.example/index.php").buildUpon();
        builder.appendQueryParameter("service", "MediationService");
        builder.appendQueryParameter("pub", publisherId);
        String url = builder.build().toString();
        AdsRuntime.log("AdMasterMediation", "Request[%s]", url);
        return HttpRequest.builder().url(url).build();
    }

    @Override
    public final long getExpireTime() {
        // A value that is not positive falls back to one hour, 3600000 ms. This covers the case
        // where no reply has been accepted yet and an "expire" value of 0 or less.
        return expireMillis > 0 ? expireMillis : TimeUnit.HOURS.toMillis(1);
    }

    @Override
    public final void handleFailure(HttpRequest request, HttpException error) {
    }

    @Override
    public final boolean isValidResponse(HttpResponse resp) {
        if (resp == null || !resp.isSuccessful()) {
            return false;
        }

        try {
            String responseText = resp.body.string();
            AdsRuntime.log("AdMasterMediation", "Response[%s]", responseText);
            JSONObject json = new JSONObject(responseText);
            // Any ret_code other than 1 rejects the reply, including a missing one, which is read
            // as -1.
            if (1 != json.optInt("ret_code", -1)) {
                return false;
            }

            // A missing sdk_params object leaves params null, so the next read throws and the
            // catch below returns false.
            JSONObject params = json.optJSONObject("sdk_params");

            // Check the String fields.
            String pub = params.optString("pub");
            // An empty pub, or one naming a different publisher, rejects the reply even when
            // everything else is well formed.
            if (Strings.isEmpty(pub) || !pub.equals(publisherId)) {
                return false;
            }

            // Check the array.
            JSONArray adList = params.optJSONArray("advertisers");
            if (adList == null) {
                return false;
            }
            // The array is saved as text under the same pub key that AdListParser.parseAds later
            // reads, and it is saved before the expiry is taken.
            ClassConfigs.get(AdListParser.class).putString(pub, adList.toString());

            // Without an "expire" field the expiry becomes DEFAULT_EXPIRED_TIME.
            expireMillis = params.optLong("expire", DEFAULT_EXPIRED_TIME);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Expiry in milliseconds for an accepted reply that omits "expire"; it differs from the
     * one-hour value used before any reply.
     */
    private static final long DEFAULT_EXPIRED_TIME = 12960000L;
}
