/*
 * Declares the PBUD AlwaysClearCache and pairs it with a fixed key and the AppLog request class.
 * Unlike EcbDdConfig, it passes only a name and sets no size.
 */
package com.ucweb.union.ads.report.config;

import com.ucweb.union.ads.common.cache.AlwaysClearCache;
import com.ucweb.union.ads.common.tracking.AppLog;
import com.ucweb.union.ads.common.tracking.LogRequest;
import com.ucweb.union.base.annotation.KeepInit;

@KeepInit
public class PbudConfig extends AlwaysClearCache {
    protected PbudConfig() {
        super("PBUD");
    }

    @Override
    public final String getKey() {
        return "0652abada25c";
    }

    @Override
    public final Class<? extends LogRequest> getLogClass() {
        return AppLog.class;
    }
}
