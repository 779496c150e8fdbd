package com.elvedor.android.protocol.pay.configs;

/**
 * The pay methods (comma-separated category ids) offered to one app version.
 */
public class VersionPayConfigFlow {
    public String versionCode;
    public String configFlow;
}
