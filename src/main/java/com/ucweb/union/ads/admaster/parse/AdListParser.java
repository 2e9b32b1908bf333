/*
 * Keeps the advertiser arrays that AdMasterMediation saves as JSON text under each publisher id,
 * in a preference store named per process. On request it turns one entry back into SwitchConfig
 * objects.
 */
package com.ucweb.union.ads.admaster.parse;

import com.ucweb.union.store.PreferenceStore;
import com.ucweb.union.ads.common.request.config.SwitchConfig;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores the advertiser lists fetched by AdMasterMediation, keyed by publisher id, and parses
 * them into SwitchConfigs on demand.
 */
public class AdListParser extends PreferenceStore {
    protected AdListParser() {
        // Appending the process name gives each process its own store.
        super("AMMD" + AppInfo.getProcessName());
    }

    public final List<SwitchConfig> parseAds(String pubId) {
        String json = getString(pubId, null);
        if (Strings.isEmpty(json)) {
            // parseAds returns null, not an empty list, for a missing or empty entry, for
            // unparsable text, and for an empty array.
            return null;
        }

        JSONArray array = null;
        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            // An unparsable entry yields no ads.
        }

        if (array == null || array.length() == 0) {
            return null;
        }

        List<SwitchConfig> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject yields null for an element that is not an object, and that null is
            // passed straight to SwitchConfig.
            SwitchConfig info = new SwitchConfig(array.optJSONObject(i));
            list.add(info);
        }
        return list;
    }
}
