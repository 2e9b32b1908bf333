/*
 * Describes one app-log upload for a given key. It builds a signed collection URL from package
 * query parameters, a persistent per-install id and a timestamp. It accepts a reply only when the
 * HTTP call succeeds and the body starts with "retcode=0". The cache given at construction is
 * handed back unchanged.
 */
package com.ucweb.union.ads.common.tracking;

import android.content.pm.PackageInfo;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.QueryParams;
import com.ucweb.union.ads.common.cache.LogCache;
import com.ucweb.union.ads.common.settings.SdkSettings;
import com.ucweb.union.base.annotation.KeepInit;
import com.ucweb.union.base.config.ClassConfigs;
import com.ucweb.union.base.util.PackageUtils;
import com.ucweb.union.base.util.Strings;
import com.ucweb.union.net.HttpResponse;

import java.io.IOException;

@KeepInit
public class AppLog implements LogRequest {

  private final String key;
  private final String appId;
  private final LogCache cache;

  public AppLog(String key, String appId, LogCache cache) {
    this.key = key;
    this.appId = appId;
    this.cache = cache;
  }

  @Override
  public final String getKey() {
    return key;
  }

  @Override
  public final boolean isSuccess(HttpResponse response) {
    boolean success = false;

    if (response != null && response.isSuccessful()) {
      String content = null;

      try {
        // If reading the body fails, content stays null and the check below yields false.
        content = response.body.string();
      } catch (IOException ignore) {
      }

      success = !Strings.isEmpty(content) && content.startsWith("retcode=0");
    }

    return success;
  }

  @Override
  public final String buildUrl() {
    String params = QueryParams.builder()
        .withPlatform().withPackageName().withVersionName().withVersionCode().withSource(key).build().encode();

    SdkSettings store = ClassConfigs.get(SdkSettings.class);
    // The id is stored in SdkSettings under "union^uid", so it is created at most once and then
    // reused.
    String uuid = store.getString("union^uid", "");

    if (Strings.isEmpty(uuid)) {
      PackageInfo info = PackageUtils.getPackageInfo();
      // Falls back to the current time when package info is unavailable. For example, a
      // firstInstallTime of 1000 gives "3e8-" followed by the user hash.
      long installationTime = info == null ? System.currentTimeMillis() : info.firstInstallTime;
      uuid = Long.toHexString(installationTime) + "-" + AdsRuntime.getUserHash();
      store.putString("union^uid", uuid);
    }

    String vno = String.valueOf(System.currentTimeMillis());
    // The check value hashes appId, uuid, vno and a fixed suffix in that order, then keeps only
    // the characters from index 24 on. Because vno changes each call, chk changes too.
    String chk = AdsRuntime.hashHex(appId + uuid + vno + "APP_CHECK_SALT");
    chk = chk.substring(24);

    return String.format(
        "http://collect.example/collect?zip=gzip&%s&app=%s&uuid=%s&vno=%s&chk=%s",
        params, appId, uuid, vno, chk
    );
  }

  @Override
  public final LogCache getCache() {
    return cache;
  }
}
