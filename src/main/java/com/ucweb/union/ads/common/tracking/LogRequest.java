/*
 * Contract for an uploadable log: its key, target URL, success test and backing cache.
 */
package com.ucweb.union.ads.common.tracking;

import com.ucweb.union.ads.common.cache.LogCache;
import com.ucweb.union.net.HttpResponse;

public interface LogRequest {

  String getKey();

  boolean isSuccess(HttpResponse response);

  String buildUrl();

  LogCache getCache();
}
