package com.qd.smreader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The third-party platforms of the global config (share, push, statistics), each under its name.
 * The entries are filled from the config's JSON by their public fields (names read in lower case).
 */
public final class PlatformConfig {
    private final Map<String, BaseSharePlatform> sharePlatforms = new LinkedHashMap<String, BaseSharePlatform>();
    private final Map<String, BasePushPlatform> pushPlatforms = new LinkedHashMap<String, BasePushPlatform>();
    private final Map<String, BaseStatisticPlatform> statisticPlatforms = new LinkedHashMap<String, BaseStatisticPlatform>();

    public static class BaseSharePlatform {
        public String name;
        public String appId;
        public String appKey;
        public String appSecret;
        public String redirectUrl;
        public String scope;
        public boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class BasePushPlatform {
        public String name;
        public String apiKey;
    }

    public static class BaseStatisticPlatform {
        public String name;
        public String appKey;
        public String channel;
    }

    public void addSharePlatform(BaseSharePlatform platform) {
        if (platform != null && platform.name != null) {
            sharePlatforms.put(platform.name, platform);
        }
    }

    public void addPushPlatform(BasePushPlatform platform) {
        if (platform != null && platform.name != null) {
            pushPlatforms.put(platform.name, platform);
        }
    }

    public void addStatisticPlatform(String name, String appKey, String channel) {
        BaseStatisticPlatform platform = new BaseStatisticPlatform();
        platform.name = name;
        platform.appKey = appKey;
        platform.channel = channel;
        statisticPlatforms.put(name, platform);
    }

    public BaseSharePlatform getSharePlatform(String name) {
        return sharePlatforms.get(name);
    }

    public BasePushPlatform getPushPlatform(String name) {
        return pushPlatforms.get(name);
    }

    public BaseStatisticPlatform getStatisticPlatform(String name) {
        return statisticPlatforms.get(name);
    }

    /** True when some share platform is configured and enabled. */
    public boolean isPlatformEnabled() {
        for (BaseSharePlatform platform : sharePlatforms.values()) {
            if (platform.isEnabled()) {
                return true;
            }
        }
        return false;
    }
}
