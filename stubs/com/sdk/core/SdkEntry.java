package com.sdk.core;

/**
 * Stand-in for an outside SDK's entry singleton that the app touches at its start so that its class
 * loads; the SDK is not served, and loading this class does nothing more.
 */
public enum SdkEntry {
    INSTANCE
}
