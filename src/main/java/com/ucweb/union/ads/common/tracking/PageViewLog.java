/*
 * Page-view log of type "pv" with fixed SDK version fields that adds the user hash after the base
 * fields.
 */
package com.ucweb.union.ads.common.tracking;

import com.ucweb.union.ads.AdsRuntime;

public final class PageViewLog extends BaseLog {

  public PageViewLog() {
    this("2.2.5", "146");
    addParam("user_hash", AdsRuntime.getUserHash());
  }

  private PageViewLog(String sdkVersion, String sdkVersionCode) {
    super("pv", sdkVersion, sdkVersionCode);
  }
}
