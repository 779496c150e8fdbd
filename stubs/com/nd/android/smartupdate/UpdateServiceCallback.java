package com.nd.android.smartupdate;

/**
 * Stand-in for the smart update SDK's holder of the update app's download callbacks (the SDK is
 * not served); the runnables that report a download's start, end and failure name it as owner.
 */
class UpdateServiceCallback {
}
