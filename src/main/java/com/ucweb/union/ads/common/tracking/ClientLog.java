/*
 * Describes one client log upload under the LogRequest contract. It holds a source key, a log key
 * and a cache, and builds a request URL with a time stamp and a check hash. Only a non-null,
 * successful response counts as success.
 */
package com.ucweb.union.ads.common.tracking;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.QueryParams;
import com.ucweb.union.ads.common.cache.LogCache;
import com.ucweb.union.base.annotation.KeepInit;
import com.ucweb.union.net.HttpResponse;

@KeepInit
public class ClientLog implements LogRequest {

  private final String key;
  private final String logKey;
  private final LogCache cache;

  public ClientLog(String key, String logKey, LogCache cache) {
    this.key = key;
    this.logKey = logKey;
    this.cache = cache;
  }

  @Override
  public final String getKey() {
    return key;
  }

  @Override
  public final boolean isSuccess(HttpResponse response) {
    return response != null && response.isSuccessful();
  }

  @Override
  public final String buildUrl() {
    String params = QueryParams.builder()
        .withPlatform().withPackageName().withVersionName().withVersionCode().withSource(key).build().encode();

    // The current time in milliseconds serves as the vno value and as input to the check hash, so
    // each built URL differs.
    String vno = String.valueOf(System.currentTimeMillis());
    String chk = AdsRuntime.hashHex(logKey + vno + "LOG_CHECK_SALT");
    // Keeps only the characters from index 24 on; for a 32-character hex digest, that is the last
    // 8.
    chk = chk.substring(24);

    return String.format(
        "http://log.example/log/client.log?%s&logkey=%s&vno=%s&chk=%s",
        params, logKey, vno, chk
    );
  }

  @Override
  public final LogCache getCache() {
    return cache;
  }
}
