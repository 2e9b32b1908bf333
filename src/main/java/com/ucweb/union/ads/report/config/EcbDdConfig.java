/*
 * Declares the ECBDD SizeLimitedCache and pairs it with a fixed key, the ClientLog request class
 * and a maximum size.
 */
package com.ucweb.union.ads.report.config;

import com.ucweb.union.ads.common.cache.SizeLimitedCache;
import com.ucweb.union.ads.common.tracking.ClientLog;
import com.ucweb.union.ads.common.tracking.LogRequest;
import com.ucweb.union.base.annotation.KeepInit;

@KeepInit
public class EcbDdConfig extends SizeLimitedCache {
    protected EcbDdConfig() {
        // The base class receives the name ECBDD and 1024, while getMaxSize separately reports
        // 512.
        super("ECBDD", 1024);
    }

    @Override
    public final String getKey() {
        return "ws3iG0irGYImYfq1dxotLw";
    }

    @Override
    public final Class<? extends LogRequest> getLogClass() {
        return ClientLog.class;
    }

    @Override
    protected final long getMaxSize() {
        return 512L;
    }
}
