package com.elvedor.android.protocol.base;

/**
 * The app's versions and the item being bought, as the pay centre's requests report them.
 */
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public int AppServerVer;
    public String AppClientVer;
    public String BuyItemInfo;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }
}
