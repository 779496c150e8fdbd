package com.qd.smreader.payment;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.app.IRemoteServiceCallback;

/**
 * Starts the screen that the Alipay service asks for, from the payer's context.
 */
final class AlixRemoteCallback implements IRemoteServiceCallback {
    final AlixPayer client;

    AlixRemoteCallback(AlixPayer client) {
        this.client = client;
    }

    @Override
    public final void startActivity(String packageName, String className, int flags, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(packageName, className);
        intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        client.context.startActivity(intent);
    }
}
