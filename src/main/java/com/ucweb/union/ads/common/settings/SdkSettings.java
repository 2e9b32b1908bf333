/*
 * Preference store named "SDKS" plus the current process name, so each process gets a differently
 * named store.
 */
package com.ucweb.union.ads.common.settings;

import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.store.PreferenceStore;

public class SdkSettings extends PreferenceStore {
    protected SdkSettings() {
        super("SDKS" + AppInfo.getProcessName());
    }
}
