package com.nd.android.smartupdate;

/**
 * Stand-in for the smart update SDK's check listener (the SDK is not served): told the result of
 * an update check.
 */
public interface CallbackListener {

    void onResponse(Response response);
}
