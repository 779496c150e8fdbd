/*
 * Holds app-wide settings in one lazily created shared instance: a string config map loaded from a
 * bundled JSON asset, the share, push and statistic platform setup, and a table of theme colour
 * pairs keyed by type number. The constructor seeds the colour table from a built-in list.
 * loadGlobalConfig must run before lookups, because it fills the map and the platforms and adds or
 * replaces colour entries; until then getConfig returns null, except for the session database name
 * default. The getters read these tables and fall back to defaults for missing or unparsable
 * values.
 */
package com.qd.smreader.common.data;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.PlatformConfig;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.update.UpdateChecker;
import com.qd.smreader.update.UpdateInfo;
import com.qd.smreaderlib.util.IJsonData;
import com.qd.smreaderlib.util.JsonUtils;
import com.qd.smreaderlib.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppGlobalDataManager {

    /**
     * Created only when the config JSON has at least one key, so readers must handle null.
     */
    private Map<String, String> configMap;
    private boolean themeMapEnabled = true;
    // 成对排列的主题色: 正常色,选中色.
    private String themeColorSpec =
    "#99c0df,#7a9ab2,#A3CCC4,#82a39d,#C49CB7,#9d7d92 ,#84C3A8,#6a9c86,#F9BD89 , #c7976e,#AFB9D4  , #8c94aa ," +
    "#A3CE99  , #82a57a ,#87B1C1 ,  #6c8e9a ,#61CAC5 , #4ea29e,#C5A9D9  , #9e87ae ,#A8DB5C  , #86af4a ," +
    "#E0B5C8 ,  #b391a0 ,#D6C18C , #ab9a70,#D08F71  , #a6725a ,#C5B498  , #9e907a ,#90D6CF ,  #73aba6 ," +
    "#F77868 , #c66053,#ABB6BC  , #899296 ,#A0B475  , #80905e ,#5DCDB1 ,  #4aa48e";

    /**
     * Seeded as map key 0. It is returned directly when themeMapEnabled is false.
     */
    private ThemeColorType defaultThemeColor = new ThemeColorType(0, "#34c083", "#309360");

    private static AppGlobalDataManager instance;

    private PlatformConfig platformConfig;

    private Map<Integer, ThemeColorType> themeColorMap;

    private String versionName = "";

    private AppGlobalDataManager() {
        final String[] pair = themeColorSpec.split(",");
        themeColorMap = new HashMap<Integer, ThemeColorType>();
        themeColorMap.put(0, defaultThemeColor);
        if (pair != null) {
            // Entries are taken two at a time, and pair k (entries 2k and 2k+1) becomes type k+1.
            // The first two colours give type 1, and the 40 entries in the spec give types 1 to
            // 20. An odd count would index past the end of the array.
            for (int i = 0; i < pair.length; i = i + 2) {
                final ThemeColorType colorType = new ThemeColorType(i / 2 + 1, pair[i].trim(), pair[i + 1].trim());
                themeColorMap.put(i / 2 + 1, colorType);
            }
        }

        platformConfig = new PlatformConfig();
    }

    public static AppGlobalDataManager getInstance() {
        if (instance == null) {
            synchronized (AppGlobalDataManager.class) {
                if (instance == null) {
                    instance = new AppGlobalDataManager();
                }
            }
        }
        return instance;
    }

    public final void loadGlobalConfig(Context context) {
        // The asset is looked up in a folder named after the package name.
        final String configPath = context.getPackageName() + File.separator + "app_global_config.json";
        final String json = JsonUtils.readAssetText(context, configPath);
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject jsonObject = new JSONObject(json);
                final Iterator<String> keyIterator = jsonObject.keys();
                while (keyIterator.hasNext()) {
                    final String key = keyIterator.next();
                    // Created here lazily, so an empty JSON object leaves configMap null.
                    if (configMap == null) {
                        configMap = new HashMap<String, String>();
                    }
                    final Object obj = jsonObject.get(key);
                    // Only string values go into configMap; numbers, booleans and nested objects
                    // are ignored, and arrays are handled by key below.
                    if (obj instanceof String) {
                        configMap.put(key, jsonObject.getString(key));

                        // These two keys also register a statistic platform with the key's value
                        // and the current device id.
                        if (key.equals("SMBaiduAPPKey")) {
                            platformConfig.addStatisticPlatform("platform_statistic_baidu", (String) obj, ApplicationInit.deviceId);
                        } else if (key.equals("SMUMengAppKey")) {
                            platformConfig.addStatisticPlatform("platform_statistic_umeng", (String) obj, ApplicationInit.deviceId);
                        }
                    } else if (obj instanceof JSONArray) {
                        if (key.equals("SharePlatforms")) {
                            for (int i = 0; i < ((JSONArray) obj).length(); i++) {
                                final PlatformConfig.BaseSharePlatform platform = (PlatformConfig.BaseSharePlatform) JsonUtils.newFromJson(
                                    PlatformConfig.BaseSharePlatform.class, ((JSONArray) obj).getJSONObject(i),
                                    false);
                                platformConfig.addSharePlatform(platform);
                            }

                        } else if (key.equals("PushPlatforms")) {
                            for (int i = 0; i < ((JSONArray) obj).length(); i++) {
                                final PlatformConfig.BasePushPlatform platform = (PlatformConfig.BasePushPlatform) JsonUtils.newFromJson(
                                    PlatformConfig.BasePushPlatform.class, ((JSONArray) obj).getJSONObject(i),
                                    false);
                                platformConfig.addPushPlatform(platform);
                            }
                        } else if (key.equals("ThemeColor")) {
                            for (int i = 0; i < ((JSONArray) obj).length(); i++) {
                                final ThemeColorType themeColorType = (ThemeColorType) JsonUtils.newFromJson(
                                    ThemeColorType.class, ((JSONArray) obj).getJSONObject(i),
                                    false);
                                // Entries are keyed by the type read from JSON, so each one adds a
                                // new type or replaces a built-in one, including type 0.
                                themeColorMap.put(themeColorType.type, themeColorType);
                            }
                        }
                    }
                }
            } catch (final JSONException e) {
                // A parse error stops the remaining keys, but values stored before it stay in
                // place.
                e.printStackTrace();
            }
        }
    }

    public final void fetchConfig(String url, final ConfigCallback callback) {
        // Adds the update checker's request parameters and then the default URL parameters. The
        // request then runs asynchronously, and the response goes to AppUpdateCallback along with
        // this manager and the caller's callback.
        url = UpdateChecker.buildRequestUrl(ApplicationInit.appContext, url);
        url = UrlUtils.appendDefaultParams(url);
        HttpClient.request().url(url).build().execute(new AppUpdateCallback(this, callback));
    }

    public final String getConfig(final String key) {
        String value = null;
        if (configMap != null) {
            value = configMap.get(key);
        }
        // The key must be non-null. "SessionDBName" falls back to a fixed database name when it is
        // missing or empty; any other missing key returns null.
        if (key.equals("SessionDBName") && TextUtils.isEmpty(value)) {
            value = "userSessionInfoDB";
        }
        return value;
    }

    public final ThemeColorType getThemeColor() {
        final String defThemeType = getConfig("SMThemeColorType");
        int themeType = 0;
        try {
            // A missing key gives null and a non-numeric value throws; both are logged and leave
            // type 0. For example, "3" selects the third built-in pair, "#C49CB7" and "#9d7d92".
            themeType = Integer.parseInt(defThemeType);
        } catch (final Exception e) {
            Logger.error("theme color type parse exception");
        }

        if (!themeMapEnabled) {
            return defaultThemeColor;
        } else {
            ThemeColorType colorType = themeColorMap.get(themeType);
            // An unknown type, such as 99, falls back to whatever entry sits under key 0.
            if (colorType == null) {
                colorType = themeColorMap.get(0);
            }
            return colorType;
        }
    }

    public final boolean isDefaultThemeColor() {
        final String defThemeType = getConfig("SMThemeColorType");
        int themeType = 0;
        try {
            themeType = Integer.parseInt(defThemeType);
        } catch (final Exception e) {
            Logger.error("theme color type parse exception");
        }
        // Checks only the configured number, so a missing or invalid value also counts as default,
        // even if a JSON ThemeColor entry replaced type 0.
        return themeType == 0;
    }

    public final String getRootPath() {
        final String rootPath = getConfig("RootPath");
        // A missing or empty RootPath falls back to the application's package name.
        return TextUtils.isEmpty(rootPath) ? ApplicationInit.packageName : rootPath;
    }

    public final PlatformConfig.BaseSharePlatform getSharePlatform(final String platformKey) {
        if (platformConfig != null) {
            return platformConfig.getSharePlatform(platformKey);
        }
        return null;
    }

    public final PlatformConfig.BaseStatisticPlatform getStatisticPlatform(final String platformKey) {
        if (platformConfig != null) {
            return platformConfig.getStatisticPlatform(platformKey);
        }
        return null;
    }

    public final PlatformConfig.BasePushPlatform getPushPlatform(final String platformKey) {
        if (platformConfig != null) {
            return platformConfig.getPushPlatform(platformKey);
        }
        return null;
    }

    public final boolean isPlatformEnabled() {
        if (platformConfig != null) {
            return platformConfig.isPlatformEnabled();
        }
        return false;
    }

    public final boolean isSharePlatformEnabled(final String platformKey) {
        final PlatformConfig.BaseSharePlatform platform = getSharePlatform(platformKey);
        if (platform != null) {
            return platform.isEnabled();
        }
        return false;
    }

    public static interface ConfigCallback {

        void onResult(UpdateInfo info);
    }

    /**
     * Maps a theme type number to its two colour strings. Instances are built by the manager's
     * constructor and by JsonUtils.newFromJson from the ThemeColor array.
     */
    public static class ThemeColorType implements IJsonData {
        /** 类型. */
        public int type;
        /** 正常时的主题色. */
        public String themeColorNor;
        /** 选中时的主题色. */
        public String themeColorSel;

        public ThemeColorType() {
            super();
        }

        /**
         * 构造函数.
         */
        public ThemeColorType(final int type, final String themeColorNor, final String themeColorSel) {
            super();
            this.type = type;
            this.themeColorNor = themeColorNor;
            this.themeColorSel = themeColorSel;
        }

    }

    public final String getVersionName() {
        // Caches the first non-empty result. If the package lookup fails, the field stays empty
        // and the next call tries again.
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        try {
            versionName = ApplicationInit.appContext.getPackageManager().getPackageInfo(
                ApplicationInit.appContext.getPackageName(), 0).versionName;
        } catch (final Exception e) {
        }
        return versionName;
    }

    /**
     * 获取当前程序使用的解析器版本.
     */
    public final String getParserVersion() {
        // Tries a key tied to the Android release first, such as "SMParserVer-9" on release 9, and
        // then the generic key. It returns null if neither key is set.
        String parserVersion = getConfig("SMParserVer-" + Build.VERSION.RELEASE);
        if (TextUtils.isEmpty(parserVersion)) {
            parserVersion = getConfig("SMParserVer");
        }
        return parserVersion;
    }

}
