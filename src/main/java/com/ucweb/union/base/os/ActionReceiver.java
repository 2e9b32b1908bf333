/*
 * Broadcast receiver tied to one action. Its filter is built from that action for registration,
 * and onReceive drops the context and intent and calls onReceived.
 */
package com.ucweb.union.base.os;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** A receiver for one broadcast action. */
public abstract class ActionReceiver extends BroadcastReceiver {
    public final IntentFilter filter;

    public ActionReceiver(String action) {
        filter = new IntentFilter(action);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        onReceived();
    }

    protected abstract void onReceived();
}
