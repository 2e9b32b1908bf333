/*
 * Event log of type "ev" with a category and an action. One public constructor adds the user hash;
 * the other fixes the category to mediation and adds pub and src.
 */
package com.ucweb.union.ads.common.tracking;

import com.ucweb.union.ads.AdsRuntime;

public final class EventLog extends BaseLog {

  public EventLog(String category, String action) {
    this(category, action, "2.2.5", "146");
    addParam("user_hash", AdsRuntime.getUserHash());
  }

  public EventLog(String action, String pub, String src) {
    this("mediation", action, "2.2.5", "146");
    addParam("pub", pub);
    addParam("src", src);
  }

  private EventLog(
      String category, String action,
      String sdkVersion, String sdkVersionCode
  ) {
    super("ev", sdkVersion, sdkVersionCode);
    addParam("ev_ct", category);
    addParam("ev_ac", action);
  }
}
