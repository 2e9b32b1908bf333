/*
 * A preference store named "AMED" plus the process name, so each process gets its own store.
 */
package com.ucweb.union.ads.common.request.config;

import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.store.PreferenceStore;

public class AdConfig
extends PreferenceStore {
    protected AdConfig() {
        super("AMED" + AppInfo.getProcessName());
    }
}
