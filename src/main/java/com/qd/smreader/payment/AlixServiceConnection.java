/*
 * Receives the bind result for the pay service and hands the interface to AlixPayer, waking any
 * task blocked on client.state.
 */
package com.qd.smreader.payment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

final class AlixServiceConnection implements ServiceConnection {
    final AlixPayer client;

    AlixServiceConnection(AlixPayer client) {
        this.client = client;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // Assigning and notifying under one lock keeps a waiting query task from missing the
        // wake-up.
        synchronized (client.state) {
            client.alixPay = IAlixPay.Stub.asInterface(service);
            client.state.notify();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        client.alixPay = null;
    }
}
