package com.stats.analytics;

/**
 * Stand-in for the analytics SDK's settings (not served): the app key and channel that
 * AnalyticsAgent writes into its log lines.
 */
public final class AnalyticsConfig {
    static String appKey;
    static String channel;

    private AnalyticsConfig() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setChannel(String channelId) {
        channel = channelId;
    }
}
