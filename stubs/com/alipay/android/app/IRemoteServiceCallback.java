package com.alipay.android.app;

import android.os.Bundle;

/**
 * Stand-in for the Alipay pay service's callback into the app (not served): the service asks the
 * app to start one of its screens.
 */
public interface IRemoteServiceCallback {
    void startActivity(String packageName, String className, int flags, Bundle extras);
}
