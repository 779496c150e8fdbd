/*
 * Starts and drives two analytics back ends, AnalyticsAgent and StatService, with static flags
 * recording which one has started. initStatistics starts each at most once. Resume, pause and
 * event calls go only to the back ends that have started. resetStatistics clears both flags, so
 * the next init or event starts them again. Each back end sits in its own try block, so a failure
 * in one does not stop the other, and errors are only logged at debug level.
 */
package com.qd.smreader;

import android.content.Context;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.baidu.mobstat.StatService;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.share.ShareManager;
import com.qd.smreader.share.ShareMedia;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;
import com.stats.analytics.AnalyticsAgent;
import com.stats.analytics.AnalyticsConfig;

public final class StatisticsHelper {

    private static boolean umengFlag = false;
    /**
     * Each start flag is set only after that back end's setup calls finish without throwing, so a
     * failed setup is tried again on the next initStatistics.
     */
    private static boolean baiduStarted = false;
    private static boolean umengStarted = false;

    /**
     * 初始化统计
     *
     * @param context
     */
    public static void initStatistics(Context context) {
        try {
            // 友盟统计初始化
            if (!umengStarted) {
                // The app key comes from the platform_statistic_umeng entry of
                // AppGlobalDataManager, and the channel is ApplicationInit.deviceId.
                AnalyticsConfig.setAppKey(AppGlobalDataManager.getInstance()
                        .getStatisticPlatform("platform_statistic_umeng").appKey);
                AnalyticsConfig.setChannel(ApplicationInit.deviceId);
                AnalyticsAgent.setupSession();
                AnalyticsAgent.setupReporting();
                AnalyticsAgent.init(context);
                umengStarted = true; // 标志本次己初始化
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
        try {
            // StatService is skipped for device ids starting with 99; an empty or null id still
            // starts it.
            if (!baiduStarted
                    && (TextUtils.isEmpty(ApplicationInit.deviceId) || !ApplicationInit.deviceId
                    .startsWith("99"))) {
                // Baidu统计初始化
                StatService.setAppKey(AppGlobalDataManager.getInstance()
                        .getStatisticPlatform("platform_statistic_baidu").appKey);
                StatService.setAppChannel(context, ApplicationInit.deviceId);
                StatService.setOn(context, StatService.EXCEPTION_LOG);
                StatService.start(context);
                baiduStarted = true;// 标志本次己初始化
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    /**
     * Clears both flags without stopping either back end, so a later initStatistics repeats the
     * full setup.
     */
    public static void resetStatistics() {
        baiduStarted = false;
        umengStarted = false;
    }

    public static void resumeStatistics(Context context) {
        // When neither back end has started there is nothing to resume, and the method returns
        // early.
        if (!baiduStarted && !umengStarted)
            return;
        try {
            if (baiduStarted)
                StatService.onResume(context);
        } catch (Exception e) {
            Logger.debug(e);
        }
        try {
            if (umengStarted)
                AnalyticsAgent.onResume(context);
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    public static void pauseStatistics(Context context) {
        // Mirrors resumeStatistics: only the back ends whose flags are set receive onPause.
        if (!baiduStarted && !umengStarted)
            return;
        try {
            if (baiduStarted)
                StatService.onPause(context);
        } catch (Exception e) {
            Logger.debug(e);
        }
        try {
            if (umengStarted)
                AnalyticsAgent.onPause(context);
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    /**
     * 记录事件
     *
     * @param context
     * @param eventId
     * @param label
     */
    public static void recordEvent(Context context, int eventId, String label) {
        AppUtils.isFalse();

        // 如果未初始化,则重新初始化
        if (!baiduStarted && !umengStarted) {
            // This block runs only when neither back end has started. If just one started, the
            // other is not retried here.
            initStatistics(context);
            resumeStatistics(context);
        }

        try {
            // The integer event id is sent as its decimal string; for example, 1001 becomes
            // "1001".
            if (baiduStarted)
                StatService.onEvent(context, String
                        .valueOf(eventId), label);
        } catch (Exception e) {
            Logger.debug(e);
        }

        try {
            if (umengStarted)
                AnalyticsAgent.onEvent(context, String
                        .valueOf(eventId), label);
        } catch (Exception e) {
            Logger.debug(e);
        }

    }

    public static void recordEventInApp(int eventId, String label) {
        // Uses the application context, so events can be recorded without an activity.
        Context context = AppUtils.getAppContext();
        recordEvent(context, eventId, label);
    }

    /**
     * 记录分享事件
     * @param shareMedia 分享媒体
     * @param shareInfo 分享信息
     * @param value 为1时在标签后追加分享成功
     */
    public static void recordShareEvent(ShareMedia shareMedia,
                                        ShareManager.ShareInfo shareInfo, int value) {
        // A rewardId of -1 records nothing. Otherwise the label is the description followed by the
        // media label, with the share-success string added when value is 1, and rewardId is used
        // as the event id.
        if (shareInfo.rewardId != -1) {
            String label = shareInfo.description + shareMedia.label;
            label += (value == 1) ? ApplicationInit.appContext
                    .getString(R.string.share_success) : "";
            Logger.error("eventId = " + shareInfo.rewardId
                    + " , eventLabel = " + label);
            recordEvent(ApplicationInit.appContext,
                    shareInfo.rewardId, label);
        }
    }

}
