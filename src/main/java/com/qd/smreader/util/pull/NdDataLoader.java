/*
 * Static entry points that pull book-city data. Each one builds a request URL from the zone config
 * or the URL config, appends the default parameters and submits it through the given DataPullover
 * under a cache file name prefix. pullCallUp throttles itself with stored timestamps and wraps the
 * listener in CallUpCallback, which may in turn call pullSaleData. pullSaleData works in two
 * stages: a byte-read action resolves the sale URL, then SaleActionCallback submits the pull.
 * reportClientError hands the report off to its own thread.
 */
package com.qd.smreader.util.pull;

import android.text.TextUtils;

import com.qd.netprotocol.NdCallUpData;
import com.qd.netprotocol.NdPersonalData;
import com.qd.netprotocol.NdSaleData;
import com.qd.netprotocol.NdUnReadCommentData;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.zone.account.ZoneAccountManager;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.ZoneManager;

/**
 * 拉取书城相关数据的封装
 */
public final class NdDataLoader {

    /**
     * 拉取个人中心数据
     *
     * @param listener 数据监听
     */
    public static void pullPersonalData(DataPullover pullover, PullListener<NdPersonalData> listener, boolean force) {
        // 需要登录
        if (!LoginState.isLoggedIn() || null == pullover) {
            // When the user is logged out or no pullover is given, nothing is requested and the
            // listener is never called.
            return;
        }

        // 拉取协议
        String prefix = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT, 1029, null, null, NdPersonalData.class);
        // A missing config or an empty user-info URL also returns silently.
        if (ZoneManager.getZoneConfig() == null || TextUtils.isEmpty(ZoneManager.getZoneConfig().UserInfoUrl)) {
            return;
        }
        String protocol = UrlUtils.appendDefaultParams(ZoneManager.getZoneConfig().UserInfoUrl);
        // The caller's force flag decides whether the cached copy may be used.
        pullover.submitPullWithTag(DataPullover.Protocol.ACT, 1029, protocol, NdPersonalData.class, null, prefix, listener, force);
    }


    /**
     * 拉取未读评论、消息、粉丝数
     */
    public static void pullUnReadComments(DataPullover pullover, PullListener<NdUnReadCommentData> listener) {
        // 需要登录
        if (!LoginState.isLoggedIn()) {
            // Logged-out users get no request and no callback.
            return;
        }
        // 拉取协议
        String prefix = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT, 9003, null, null, NdUnReadCommentData.class);
        String url = UrlUtils.appendDefaultParams(UrlConfig.apiAct9003Url);
        // This pull is always forced, so unread counts are never served from cache alone.
        pullover.submitPullWithTag(DataPullover.Protocol.ACT, 9003, url, NdUnReadCommentData.class, null, prefix, listener, true);
    }


    /**
     * 拉取ACT1028数据，距上次请求超过设定间隔时才请求
     *
     * @param listener 数据监听
     * @param type     调用类型，作为 CallType 参数上报
     */

    public static void pullCallUp(DataPullover pullover, PullListener<NdCallUpData> listener, int type) {
        if (!LoginState.isLoggedIn() || null == pullover) {
            return;
        }
        // A stored value of -1 means ACT1028 has never been requested.
        long lastRequestTime = (Long) SharedPrefsUtil.getPrefValue("USERDATA", "lastRequestAct1028", Integer.valueOf(-1), long.class);
        boolean request = false;
        if (lastRequestTime == -1) {
            request = true;
        } else {
            // The overdue interval is in milliseconds, as is the difference it is compared with.
            // For example, a last request at 1000 with the current time at 5000 and an interval of
            // 3000 gives 4000 > 3000, so the request is made. If the interval is unset, its
            // default of -1 lets any elapsed time pass.
            long idleTime = (Long) SharedPrefsUtil.getPrefValue("setting", "act1028Overdue", Integer.valueOf(-1), long.class);
            if (System.currentTimeMillis() - lastRequestTime > idleTime) {
                request = true;
            }
        }
        String prefix = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT, 1028, null, null, NdCallUpData.class);

        // A request made too early simply returns, and the listener gets no callback.
        if (!request) {
            return;
        }
        if (ZoneManager.getZoneConfig() == null || TextUtils.isEmpty(ZoneManager.getZoneConfig().callUpUrl)) {
            return;
        }
        // 公共参数
        String protocol = UrlUtils.appendDefaultParams(ZoneManager.getZoneConfig().callUpUrl);
        String param = "CallType";
        //   type 这里统一加一个字段
        protocol = UrlUtils.appendParams(protocol, param, String.valueOf(type));
        // 上次拉取时间
        String lastDate = (String) SharedPrefsUtil.getPrefValue("PushInfo", "circleCheckTime", "", String.class);
        // LastDate is added only once a check time has been stored.
        if (!TextUtils.isEmpty(lastDate)) {
            protocol = UrlUtils.appendParams(protocol, "LastDate", lastDate);
        }
        // 参数：拉取到数据时的回调方法
        final int finalType = type;
        // The callback forwards results to the listener and then applies the side effects of the
        // call-up.
        CallUpCallback callback = new CallUpCallback(listener,finalType);

        // The pull is forced, since the throttle above already limits how often it runs.
        pullover.submitPullWithTag(DataPullover.Protocol.ACT, 1028, protocol, NdCallUpData.class, null, prefix, callback, true);
        // 记录本次请求时间
        SharedPrefsUtil.setPrefValue("USERDATA", "lastRequestAct1028", Long.valueOf(System.currentTimeMillis()), long.class);
    }


    /**
     * 拉取优惠数据
     *
     * @param listener 数据监听
     */
    public static void pullSaleData(DataPullover pullover, PullListener<NdSaleData> listener) {
        // 该协议无参数，直接调用
        String prefix = ZoneManager.replaceZoneMark(ZoneManager.buildReadByteAction("pandamulitywmlurl"));
        // 用户data
        ZoneAccountManager.getInstance().getUserData();
        // When the sale action cannot be built, nothing is read and the listener is never called.
        if (!TextUtils.isEmpty(prefix)) {
            NdActionDispatcher.readByte(prefix, new SaleActionCallback(pullover, listener));
        }
    }


    /**
     * 上报网络异常
     *
     * @param protocol        协议地址
     * @param protocolName    协议名称
     * @param serverIp        ip
     * @param strOperatorInfo 联网方式和DNS服务器
     * @param timeCost        耗时
     * @param errorCode       错误码
     * @param additionalDesc  额外描述
     */
    public static void reportClientError(String protocol, String protocolName, String serverIp, String strOperatorInfo,
                                         String timeCost, String errorCode, String additionalDesc) {
        ErrorReportThread thread = new ErrorReportThread(protocol, protocolName, serverIp, strOperatorInfo, timeCost, errorCode, additionalDesc);
        // The report runs off the calling thread.
        thread.start();
    }
}
