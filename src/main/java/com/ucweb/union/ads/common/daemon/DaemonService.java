package com.ucweb.union.ads.common.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the SDK's own process running; binds nothing. */
public class DaemonService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
