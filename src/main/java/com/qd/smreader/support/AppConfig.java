/*
 * Holds app settings that an optional QA configuration file can override. The first getInstance
 * call creates the single instance and runs load, which reads ConfigureForQA.xml under the
 * resolved storage path with a pull parser and copies the text of each known tag into a field;
 * fields without a tag keep their defaults. loaded is true only when the whole file parsed. It
 * also gates checkAnrMonitor, so the main-thread request warning is active only when a config file
 * has been parsed.
 */
package com.qd.smreader.support;

import android.text.TextUtils;
import android.util.Xml;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.newreader.utils.CloseUtils;
import com.qd.smreader.util.ParseUtil;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * APP配置 配置参数如下
 * <VersionForUpdateTest/>
 * <notification/>
 * <clearWebviewCache/>
 * <host/>
 * <syncHead/>
 * <rechargeHead/>
 * <forceSessionId/>
 * <keep/>
 * <SmartUpdateCheckTime/>
 * <panda3g_head/>
 * <pushIntervalTime/>
 * <RechargeWebURL/>
 */
public final class AppConfig {

    /**
     * Set once by getInstance and never replaced; load writes its fields through this reference.
     */
    private static AppConfig instance = null;
    private String versionForUpdateTest;
    private boolean loaded;
    /**
     * In milliseconds; stays 0 unless the file has a notification tag.
     */
    private long notificationInterval;
    private long clearWebviewCacheTime;

    /**
     * 请求的host
     */
    private String host = null;
    /**
     * 充值请求的host
     */
    private String rechargeHead = ApplicationInit.rechargeUrlHead;
    private String rechargeWebUrl = "http://pay.example/StoreMobile/mpay/pay.html?";
    /**
     * 同步请求的host
     */
    private String syncHead = ApplicationInit.imageBaseUrl;
    private String forceSessionId;

    private String panda3gHead = ApplicationInit.channelId;
    /**
     * True only when the panda3g_head tag has the attribute inLan="1".
     */
    private boolean inLan;
    /**
     * ANR监视
     */
    private AnrMonitor anrMonitor = null;

    private boolean keep = false;

    /**
     * 智能升级提示框间隔
     * 单位毫秒ms
     */
    private long smartUpdateCheckTime = 24 * 60 * 60 * 1000;

    /**
     * 推送间隔
     * 单位秒
     */
    private long pushIntervalTime = 3600;
    private AppConfig() {
    }

    public static AppConfig getInstance() {
        if (instance != null) {
            return instance;
        }

        // The instance is assigned before load runs because load writes every value through the
        // static field.
        instance = new AppConfig();

        load();

        return instance;
    }

    private static void load() {

        // 读取同步服务的地址
        boolean isLoade = false;
        String configurePath = StoragePaths
                .resolvePath("/ConfigureForQA.xml");

        File file = new File(configurePath);
        // Without the file the defaults stay, versionForUpdateTest becomes the empty string and
        // loaded stays false.
        if (!file.exists()) {
            instance.versionForUpdateTest = "";
            instance.loaded = false;
            return;
        }

        XmlPullParser pullParser;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {

            fis = new FileInputStream(file);
            // The streams are also closed in the finally block if parsing throws.
            bis = new BufferedInputStream(fis, 80960);

            pullParser = Xml.newPullParser(); // 取得PullParser实例
            pullParser.setInput(bis, "UTF-8"); // 将数据流传给PULL解析器

            int eventType = pullParser.getEventType(); // 触发第一个事件

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT: // 触发这个事件 啥都不做

                    break;

                case XmlPullParser.START_TAG:

                    // nextText returns the element's text and leaves the parser on its end tag, so
                    // the following call to next moves past the element.
                    if ("VersionForUpdateTest".equals(pullParser.getName())) {
                        instance.versionForUpdateTest = pullParser.nextText();
                    } else if ("notification".equals(pullParser.getName())) {
                        String s = pullParser.nextText();
                        if (!TextUtils.isEmpty(s) && ParseUtil.isNumeric(s)) {
                            // Seconds in the file become milliseconds, e.g. 30 gives 30000; an
                            // empty or non-numeric value falls back to 300000, five minutes.
                            instance.notificationInterval = Long.valueOf(s) * 1000;
                        } else {
                            instance.notificationInterval = 5 * 60 * 1000;
                        }
                    } else if ("clearWebviewCache".equals(pullParser.getName())) {
                        String s = pullParser.nextText();
                        if (!TextUtils.isEmpty(s) && ParseUtil.isNumeric(s)) {
                            // Same rule as notification: seconds become milliseconds, with a
                            // default of five minutes.
                            instance.clearWebviewCacheTime = Long.valueOf(s) * 1000;
                        } else {
                            instance.clearWebviewCacheTime = 5 * 60 * 1000;
                        }
                    } else if ("host".equals(pullParser.getName())) {
                        instance.host = pullParser.nextText();
                    } else if ("syncHead".equals(pullParser.getName())) {
                        instance.syncHead = pullParser.nextText();
                    } else if ("rechargeHead".equals(pullParser.getName())) {
                        instance.rechargeHead = pullParser.nextText();
                    } else if ("forceSessionId".equals(pullParser.getName())) {
                        instance.forceSessionId = pullParser.nextText();
                    } else if ("keep".equals(pullParser.getName())) {
                        String keepStr = pullParser.nextText();
                        try {
                            // parseBoolean returns true only for true in any letter case, and
                            // false for anything else, including null.
                            instance.keep = Boolean.parseBoolean(keepStr);
                        } catch (Exception e) {
                            Logger.error("keep: " + keepStr);
                        }
                    } else if ("SmartUpdateCheckTime".equals(pullParser.getName())) {
                        String time = pullParser.nextText();
                        // Only a plain digit string replaces the one-day default, e.g. 3600 gives
                        // 3600000 ms.
                        if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
                            instance.smartUpdateCheckTime = Long.valueOf(time) * 1000;
                        }
                    } else if ("panda3g_head".equals(pullParser.getName())) {
                        // The attribute is read before nextText because after nextText the parser
                        // sits on the end tag, where attributes are no longer available.
                        String inLan = pullParser.getAttributeValue(null, "inLan");
                        instance.inLan = "1".equals(inLan);
                        instance.panda3gHead = pullParser.nextText();
                    } else if ("RechargeWebURL".equals(pullParser.getName())) {
                        instance.rechargeWebUrl = pullParser.nextText();
                    } else if ("pushIntervalTime".equals(pullParser.getName())) {
                        String time = pullParser.nextText();
                        // Stored as given with no factor of 1000, since this field counts seconds.
                        instance.pushIntervalTime = ParseUtil.parseLongOrDefault(time);
                    }

                    break;
                case XmlPullParser.END_TAG:

                    break;
                }
                eventType = pullParser.next(); // 取得下一个事件
            }
            fis.close();
            bis.close();
            // Reached only if the loop hits END_DOCUMENT without an exception.
            isLoade = true; // 解析完毕
        } catch (Exception e) {
            // Fields already set from tags before the failure keep those values even though loaded
            // ends false.
            isLoade = false;
            Logger.error(e);
        } finally {
            CloseUtils.closeQuietly(bis);
            CloseUtils.closeQuietly(fis);
        }

        instance.loaded = isLoade;
    }

    public final String getVersionForUpdateTest() {
        return versionForUpdateTest;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final long getNotificationInterval() {
        return notificationInterval;
    }

    public final String getHost() {
        return host;
    }

    public final String getRechargeHead() {
        return rechargeHead;
    }

    public final String getSyncHead() {
        return syncHead;
    }

    public final String getForceSessionId() {
        return forceSessionId;
    }

    public final String getRechargeWebUrl() {
        return rechargeWebUrl;
    }

    /**
     * Returns the same flag as isLoaded.
     */
    public final boolean isReady() {
        return loaded;
    }

    public final boolean isKeep() {
        return keep;
    }

    public final String getPanda3gHead() {
        return panda3gHead;
    }

    /**
     * check to record anr error
     */
    public final void checkAnrMonitor() {
        // The monitor is created lazily and only once a config file has been fully parsed;
        // otherwise the call does nothing.
        if (loaded) {
            if (anrMonitor == null) {
                anrMonitor = new AnrMonitor();
            }
            anrMonitor.checkAnr();
        }
    }
}
