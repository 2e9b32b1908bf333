/*
 * Looks up the advertising ID once per run and turns the outcome into a test_result of has_id,
 * no_id or the thrown exception's message. It then logs that result and the raw ID as an
 * advertiser_id event under EVCoreBusinessMediation.
 */
package com.ucweb.union.ads.report;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.adid.AdvertisingIdHelper;
import com.ucweb.union.ads.common.tracking.EventLog;
import com.ucweb.union.base.util.Strings;

/**
 * A internal test unit for advertiser_id
 */
public final class AdvertiserIdCheck implements Runnable {
    @Override
    public final void run() {
        // Starts as null, so the advertiser_id param is null whenever the lookup throws.
        String id = null;
        String result;
        try {
            id = AdvertisingIdHelper.getAdvertisingId();
            result = Strings.isEmpty(id) ? "no_id" : "has_id";
        } catch (Exception e) {
            result = e.getMessage();
        }

        EventLog log = new EventLog("advertiser_id", "test");
        log.addParam("test_result", result);
        log.addParam("advertiser_id", id);
        AdsRuntime.logEvent("EVCoreBusinessMediation", log);
    }
}
