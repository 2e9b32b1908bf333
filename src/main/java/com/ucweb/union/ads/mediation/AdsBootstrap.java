/*
 * Sets up ad-mediation logging and background work as a lifecycle component, branching on whether
 * the current process is the main one. init registers log categories with their config classes on
 * the shared LogManager. Then, only in the main process, it logs a page view and hands an
 * advertiser-id check to the background pool. startDaemon starts the daemon service from the
 * application context, again only in the main process.
 */
package com.ucweb.union.ads.mediation;

import android.content.Intent;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.daemon.DaemonService;
import com.ucweb.union.ads.common.log.LogManager;
import com.ucweb.union.ads.common.tracking.PageViewLog;
import com.ucweb.union.ads.report.AdvertiserIdCheck;
import com.ucweb.union.ads.report.config.EcbDdConfig;
import com.ucweb.union.ads.report.config.EcbMdConfig;
import com.ucweb.union.ads.report.config.EcpmConfig;
import com.ucweb.union.ads.report.config.PbudConfig;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.app.LifecycleComponent;
import com.ucweb.union.base.config.ClassConfigs;
import com.ucweb.union.base.pool.ThreadPools;

public final class AdsBootstrap implements LifecycleComponent {
    @Override
    public final void init() {
        LogManager logManager = ClassConfigs.get(LogManager.class);
        // The main process registers three categories; any other process registers only
        // EVCoreBusinessMediation, bound to a different config class.
        if (AppInfo.isMainProcess()) {
            logManager.register("PVBusinessUnion", PbudConfig.class);
            logManager.register("EVCoreProductMediation", EcpmConfig.class);
            logManager.register("EVCoreBusinessMediation", EcbMdConfig.class);
        } else {
            logManager.register("EVCoreBusinessMediation", EcbDdConfig.class);
        }

        if (AppInfo.isMainProcess()) {
            ClassConfigs.get(LogManager.class).log("PVBusinessUnion", new PageViewLog());

            ThreadPools.BACKGROUND.execute(new AdvertiserIdCheck());
        }


    }

    @Override
    public final void startDaemon() {
        if (AppInfo.isMainProcess()) {
            // The explicit intent names DaemonService and is built on the shared AdsRuntime
            // application context.
            Intent intent = new Intent(AdsRuntime.appContext, DaemonService.class);
            AdsRuntime.appContext.startService(intent);
        }
    }
}
