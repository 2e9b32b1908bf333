package com.ucweb.union.ads.union.admaster.config;

import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.store.PreferenceStore;

/** The union ad-master settings: slot_url, expire_min, refresh_frequency_limit, ads_quantity, remote_ip. */
public class AdMasterConfig extends PreferenceStore {
    protected AdMasterConfig() {
        super("AMUN" + AppInfo.getProcessName());
    }
}
