/*
 * Fetches remote settings from the AdMaster endpoint as a Task that expires after one hour. The
 * request carries publisher, SDK version, Android level, a timestamp and a vcode derived from
 * them. A reply counts as valid only with ret_code 1 and a complete sdk_params object. A valid
 * reply's five values are copied into AdMasterConfig. Failures are ignored.
 */
package com.ucweb.union.ads.union.admaster;

import android.net.Uri;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.request.Task;
import com.ucweb.union.ads.union.admaster.config.AdMasterConfig;
import com.ucweb.union.base.AndroidVersion;
import com.ucweb.union.base.config.ClassConfigs;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;

import org.json.JSONObject;

public class AdMasterRequest implements Task {

  private static final String TAG = AdMasterRequest.class.getSimpleName();

  private final String fallbackKey = "union_union^dummy";

  @Override
  public final String getName() {
    return "union^dummy";
  }

  @Override
  public final long getExpireTime() {
    // 3600 * 1000 = 3,600,000 ms, one hour.
    return 3600 * 1000L;
  }

  @Override
  public final HttpRequest createRequest() {
    HttpRequest.Builder requestBuilder = HttpRequest.builder();

    Uri.Builder builder = Uri.parse("http://admaster.example/index.php")
        .buildUpon();

    String androidVer = String.valueOf(AndroidVersion.sdkInt);
    Long timestamp = System.currentTimeMillis();
    // vcode hashes the publisher, the version "146", a fixed text and the timestamp, in that
    // order, then keeps characters from index 26 on. The same timestamp must be sent as the
    // "timestamp" parameter.
    String vcode = AdsRuntime.hashHex("union^dummy146VCODE_SECRET_PLACEHOLDER" + timestamp.toString())
        .substring(26);

    builder.appendQueryParameter("pub", "union^dummy");
    builder.appendQueryParameter("sdk_ver", "146");
    builder.appendQueryParameter("android_ver", androidVer);
    builder.appendQueryParameter("timestamp", timestamp.toString());
    builder.appendQueryParameter("vcode", vcode);

    String url = builder.build().toString();

    AdsRuntime.log("AdMasterUnion", "Request[%s]", url);

    return requestBuilder.url(url).build();
  }

  @Override
  public final String getUrl() {
    // Returns the fixed key, not the URL built in createRequest.
    return fallbackKey;
  }

  @Override
  public final boolean isValidResponse(HttpResponse response) {
    boolean valid = false;

    if (response != null && response.isSuccessful()) {
      try {
        String body = response.body.string();

        AdsRuntime.log("AdMasterUnion", "Response[%s]", body);

        JSONObject json = new JSONObject(body);

        // A missing ret_code defaults to -1, so it counts as invalid.
        valid = json.optInt("ret_code", -1) == 1;

        if (valid) {
          JSONObject paramsJson = json.optJSONObject("sdk_params");

          if (paramsJson != null) {
            // getString and getInt throw if a key is missing or of the wrong type. The catch below
            // then marks the reply invalid. Since all five reads finish before any put,
            // AdMasterConfig is left untouched in that case.
            String slotUrl = paramsJson.getString("slot_url");
            int expireMin = paramsJson.getInt("expire_min");
            int refreshFrequencyLimit = paramsJson.getInt("refresh_frequency_limit");
            int adsQuantity = paramsJson.getInt("ads_quantity");
            String remoteIp = paramsJson.getString("remote_ip");

            AdMasterConfig config = ClassConfigs.get(AdMasterConfig.class);
            config.putString("slot_url", slotUrl);
            config.putInt("expire_min", expireMin);
            config.putInt("refresh_frequency_limit", refreshFrequencyLimit);
            config.putInt("ads_quantity", adsQuantity);
            config.putString("remote_ip", remoteIp);
          } else {
            // ret_code 1 without sdk_params is still rejected.
            valid = false;
          }
        }
      } catch (Exception ignored) {
        valid = false;
      }
    }

    return valid;
  }

  @Override
  public final void handleFailure(HttpRequest request, HttpException exception) {
  }
}
