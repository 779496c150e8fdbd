package com.nd.android.smartupdate.aidl;

import android.os.IInterface;

/**
 * Stand-in for the smart update SDK's callback binder interface (the SDK is not served): the
 * update app's service is handed it with a download.
 */
public interface ICallback extends IInterface {
}
