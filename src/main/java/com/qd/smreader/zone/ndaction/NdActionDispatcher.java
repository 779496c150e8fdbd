/*
 * Turns ndaction URLs and entities into NdAction runs for one Activity, and hosts static helpers
 * that start specific actions, plus a payment flow. dispatch and dispatchUrl both go through
 * dispatchWithClickId, which splits multi-action URLs, parses each part into an entity and runs it
 * via performEntity. Parts that do not parse fall back to about:blank SMS or back commands, then
 * to the caller's ActionCheck. performEntity relies on static state shared by all instances:
 * pendingEntity and a main-looper Handler that clears it after 2 seconds, which together suppress
 * repeats. login leads to pay through PayAfterLoginCallback, and pay hands a filled RequestContent
 * to i91pay with PayResultCallback.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.pay.RequestContent;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.PlatformConfig;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;
import com.qd.smreaderlib.util.Logger;
import com.tencent.smtt.sdk.WebView;

import java.util.Locale;

public final class NdActionDispatcher {
    /**
     * Shared by all instances and reposted on each performEntity call, so the repeat window
     * restarts 2 s after the latest action.
     */
    private static Runnable clearTask = new ClearPendingRunnable();

    /**
     * Last entity run by performEntity; package-visible so ClearPendingRunnable can null it. While
     * it is set, an equal entity with the same count is skipped.
     */
    static NdAction.Entity pendingEntity;

    /**
     * Created lazily on the first performEntity call from the activity's main looper and kept
     * afterwards; the repeat test also requires it to exist.
     */
    private static Handler handler;

    /**
     * Package-visible so PayAfterLoginCallback can pass it to pay; performEntity needs it non-null
     * to get a looper and to create actions.
     */
    Activity activity;

    private NdActionDispatcher(Activity _activity) {
        activity = _activity;
    }

    /**
     * 构造
     *
     * @param activity 执行的activity
     */
    public static NdActionDispatcher create(Activity activity) {
        // Each call returns a new dispatcher; only the static repeat state is shared between them.
        NdActionDispatcher instance = new NdActionDispatcher(activity);
        return instance;
    }

    /**
     * 执行Url的Action
     *
     * @param webView        关联的WebView
     * @param url            ndaction URL
     * @param ndActionCheck  未处理时的回调
     * @param handler        执行完成的回调
     */
    public boolean dispatch(WebView webView, String url, NdAction.ActionCheck ndActionCheck,
                            NdActionHandler handler, boolean canCancelLogin) {
        // A click id of 0 is stored on every parsed entity as the clickId param.
        return dispatchWithClickId(webView, url, ndActionCheck, handler, canCancelLogin, 0);
    }

    /**
     * Returns true only when every part was handled; all parts are attempted even after one fails.
     * A null or empty url returns false.
     */
    public boolean dispatchWithClickId(WebView webView, String url, NdAction.ActionCheck ndActionCheck,
                                       NdActionHandler handler, boolean canCancelLogin, long clickId) {
        Logger.debug(url);
        String[] urls = null;
        boolean success = true;
        if (!TextUtils.isEmpty(url)) {
            // Example: ndaction:multiple(a##b) drops the prefix, the one character after it and
            // the last character, leaving a##b, which splits into a and b. The prefix must start
            // at index 0.
            if (url.indexOf("ndaction:multiple") == 0) {
                String part = url.substring("ndaction:multiple".length()
                        + 1, url.length() - 1);
                urls = part.split("##");
            } else {
                urls = new String[]{url};
            }
        }
        if (urls == null) {
            success = false;
        } else {
            for (String s : urls) {
                boolean isHandle = false;
                NdAction.Entity entity = NdAction.Entity.parse(s);
                // Parts that are not ndaction entities may still be about:blank?do commands;
                // matching uses a lowercased, trimmed copy, while parameters are read from the
                // original part so their case is kept.
                if (entity == null) {
                    if (!TextUtils.isEmpty(s)) {
                        String lowerUrl = s.toLowerCase(Locale.getDefault()).trim();
                        if (lowerUrl.startsWith("about:blank?do")) {
                            // For smssend, the spno and text values become the phone and conent
                            // params of a built paysmssend entity, which PaySmsSendNdAction runs
                            // directly, bypassing performEntity and its repeat check.
                            if (lowerUrl.contains("smssend")) {
                                int index = lowerUrl.indexOf("?");
                                String res = lowerUrl.substring(index + 1);
                                Activity currentAct = activity;

                                String spno = UrlUtils.trimQuotes(getUrlParam(s, "&spno="));
                                String content = UrlUtils.trimQuotes(getUrlParam(s, "&text="));

                                NdAction.Entity paysmssend = new NdAction.Entity(null);
                                paysmssend.setName("paysmssend");
                                paysmssend.putParam("phone", spno);
                                paysmssend.putParam("conent", content);
                                NdAction action = new PaySmsSendNdAction();
                                action.setActivity(currentAct);
                                action.executeFromActivity(paysmssend);
                                isHandle = true;
                            } else if (lowerUrl.contains("backtoclient")) {
                                activity.finish();
                                isHandle = true;
                            }
                        }
                    }
                } else {
                    // Each parsed entity gets the click id, which is 0 when called through
                    // dispatch.
                    entity.putParam("clickId", String.valueOf(clickId));
                    isHandle = performEntity(webView, entity, handler, canCancelLogin);
                }
                // The ActionCheck fallback runs only when a WebView was given, so dispatchUrl and
                // dispatchEntity never use it.
                if (!isHandle) {
                    if (webView != null) {
                        if (ndActionCheck != null) {
                            isHandle = ndActionCheck.check();
                        }
                    }
                }
                // One unhandled part turns the overall result false without stopping the later
                // parts.
                success &= isHandle;
            }
        }
        return success;
    }

    /**
     * 执行Url的Action(不可抛到webview去执行)
     *
     * @param url            ndaction URL
     */
    public boolean dispatchUrl(String url, boolean canCancelLogin) {
        return dispatch(null, url, null, null, canCancelLogin);
    }

    /**
     * 执行Entity的Action
     *
     * @param entity 数据实体
     */
    public boolean dispatchEntity(NdAction.Entity entity) {
        // Goes straight to performEntity with no WebView, no handler, canCancelLogin false and no
        // clickId param; a null entity returns false.
        if (entity != null) {
            return performEntity(null, entity, null, false);
        }
        return false;
    }

    /**
     * Returns true when the action ran with state 0 or when the entity was skipped as a repeat.
     * Returns false when no action matches the name, execute returns nonzero, or anything throws.
     */
    private boolean performEntity(WebView webView, NdAction.Entity aentity, NdActionHandler handler, boolean canCancelLogin) {
        boolean success = true;
        // 2秒内重复的同一Action直接忽略(reload除外)
        if ((aentity == null || aentity.getName() == null || !aentity.getName().equals("reload"))
                && NdActionDispatcher.handler != null && pendingEntity != null && pendingEntity.equals(aentity)
                && pendingEntity.getCount() == aentity.getCount()) {
            // A skipped repeat counts as success, so dispatchWithClickId does not fall back to
            // ActionCheck. Because the handler must exist, the first call in the process is never
            // treated as a repeat.
            return success;
        }
        // Recorded before running, so a second dispatch of the same entity within the window is
        // dropped even if this run fails.
        pendingEntity = aentity;
        if (NdActionDispatcher.handler == null) {
            // Requires a non-null activity, since the Handler posts to its main looper.
            NdActionDispatcher.handler = new Handler(activity.getMainLooper());
        }
        // Removing before reposting restarts the 2000 ms timer on each action, so pendingEntity
        // clears 2 s after the last dispatch.
        NdActionDispatcher.handler.removeCallbacks(clearTask);
        NdActionDispatcher.handler.postDelayed(clearTask, 2000);
        try {
            // A null entity throws here and is caught below, giving false.
            NdAction action = NdAction.create(activity, aentity.getName());
            if (action != null) {
                int state = action.execute(webView, aentity, handler, canCancelLogin);
                if (state != 0) {
                    success = false;
                }
            } else {
                success = false;
            }
        } catch (Throwable e) {
            Logger.error(e);
            success = false;
        }
        return success;
    }

    /**
     * Finds paramName in a lowercased copy of url, so paramName must be lowercase to match.
     * Returns the text up to the next & or the end, taken from the original url and trimmed.
     * Example: about:blank?do=SmsSend&spno=Ab1&text=Hi with &spno= gives Ab1. Empty inputs or no
     * match give an empty string.
     */
    public static String getUrlParam(String url, String paramName) {
        String res = "";
        if (TextUtils.isEmpty(paramName) || TextUtils.isEmpty(url)) return res;
        String tempUrl = url.toLowerCase(Locale.getDefault());
        int start = tempUrl.indexOf(paramName);
        if (start < 0) {
            return res;
        }
        int end = tempUrl.indexOf("&", start + paramName.length());
        if (end >= 0 && end > start) {
            res = url.substring(start + paramName.length(), end).trim();
        } else {
            res = url.substring(start + paramName.length()).trim();
        }
        return res;
    }

    /**
     * Receives the i91pay result for one request; its activity and content fields shadow the
     * dispatcher's field and the pay argument.
     */
    private final class PayResultCallback implements i91pay.IPayCallback {
        private Activity activity;
        private RequestContent content;

        public PayResultCallback(Activity a, RequestContent c) {
            activity = a;
            content = c;
        }

        @Override
        public final void onPayCallback(final int resultCode, final String errorMsg) {
            // On code 0, ShuCheng.refreshAll runs and a ShowInfoBrowserActivity reloads its
            // current page.
            if (resultCode == 0) {
                ShuCheng.refreshAll();
                if (activity != null && activity instanceof ShowInfoBrowserActivity) {
                    ShowInfoBrowserActivity showInfoActivity = (ShowInfoBrowserActivity) activity;
                    showInfoActivity.reloadCurrentPage();
                }
            } else if (content != null && !TextUtils.isEmpty(content.BuyItemInfo)) {
                ToastUtils.showRes(R.string.i91pay_pay_failed);
            }
            // Every result, success or not, is logged with its code and message.
            String msgLog = String.format(Locale.getDefault(),
                    "Run91PayCallBack, resultCode=%d, errorMsg=%s", resultCode, errorMsg);
            Logger.debug(msgLog);
        }
    }

    /**
     * 登录后发起支付
     */
    public void login() {
        // After login, PayAfterLoginCallback opens the bookshelf and calls pay with null content,
        // so pay builds a fresh request.
        LoginChecker.getInstance().requireLogin(activity, new PayAfterLoginCallback(this));
    }

    /**
     * Buys one item: BuyItemInfo carries iteminfo and rechargeInterfaceType is set to 2 before the
     * common pay path.
     */
    public void payItem(Activity activity, String iteminfo) {
        RequestContent requestContent = new RequestContent();
        requestContent.BuyItemInfo = iteminfo;
        requestContent.rechargeInterfaceType = 2;
        pay(activity, requestContent);
    }

    /**
     * 填充用户与应用信息后调用支付
     */
    public void pay(Activity activity, RequestContent content) {
        String nickName = "";
        String loginToken = "";
        UserAccount account = LoginState.getCurrentUser();
        if (account != null) {
            nickName = account.getNickName();
            loginToken = account.getLoginToken();
        }
        RequestContent requestContent = content;
        if (requestContent == null) {
            requestContent = new RequestContent();
            requestContent.RequestUserInfoUrl = UrlUtils.appendDefaultParams(UrlConfig.apiAct1017Url);
        }
        requestContent.NickName = nickName;
        // UserName is set only for a logged-in user with a non-null name, and is lowercased with
        // the default locale.
        if (LoginState.isLoggedIn()) {
            UserAccount ac = LoginState.getCurrentUser();
            if (ac != null && ac.getUserName() != null) {
                requestContent.UserName = ac.getUserName().toLowerCase(Locale.getDefault());
            }
        }
        requestContent.LoginToken = loginToken;
        requestContent.Chlid = ApplicationInit.deviceId;
        requestContent.rechargeTip = LoginState.getRechargeTip();
        if (requestContent != null) {
            requestContent.AppID = UrlConfig.channelId;
            requestContent.MerchantID = UrlConfig.baseChannelId;
            requestContent.MerchandiseID = UrlConfig.fullChannelId;
            requestContent.MerchandiseName = UrlConfig.currencyName;
            requestContent.Chlid = ApplicationInit.deviceId;
            // WeiXinAppId is filled only when that share platform is configured; otherwise it
            // keeps the request's existing value.
            PlatformConfig.BaseSharePlatform p = AppGlobalDataManager.getInstance().getSharePlatform("WeiXin");
            if (p != null) {
                requestContent.WeiXinAppId = p.appId;
            }
            requestContent.AppClientVer = ApplicationInit.versionName;
            requestContent.AppServerVer = UrlConfig.appVersionCode;
            requestContent.L10n = AppUtils.getLanguageCode();
            requestContent.parserVer = AppGlobalDataManager.getInstance().getParserVersion();
        }
        // The result arrives in PayResultCallback, bound to this activity and the filled request.
        i91pay.pay(activity, requestContent, new PayResultCallback(activity, requestContent));
    }

    public static void download(Activity activity, DownloadData downloadData) {
        // A null argument is rejected up front with a message; startDownload itself does no check.
        if (downloadData == null) {
            throw new NullPointerException("DownloadData is null");
        }
        startDownload(activity, downloadData);
    }

    /**
     * 启动下载。
     */
    public static void startDownload(Activity activity, DownloadData downloadData) {
        // Runs DownloadNdAction directly, without performEntity, so no repeat filtering applies;
        // the last build argument is 0.
        NdAction action = new DownloadNdAction();
        action.setActivity(activity);
        NdAction.Entity downEntity = DownloadNdAction.buildEntity(downloadData.getUrl(), downloadData.getFileName(),
                downloadData.getType(), downloadData.getBookId(), downloadData.getFlag(), 0);
        action.executeFromActivity(downEntity);
    }

    /**
     * 读取资源
     */
    public static boolean readByte(String url, ReadAjaxNdAction.ByteReadListener callback) {
        // true means only that the url parsed and ReadAjaxNdAction was started; data reaches the
        // callback later, so true does not mean the read succeeded.
        boolean res = false;
        NdAction.Entity entity = NdAction.Entity.parse(url);
        if (entity != null) {
            ReadAjaxNdAction action = new ReadAjaxNdAction();
            action.setListener(callback);
            action.executeFromActivity(entity);
            res = true;
        }
        return res;
    }

    /**
     * 执行ajax请求
     */
    public static boolean readAjax(final NdAction.Entity entity, ReadAjaxNdAction.ByteReadListener callback) {
        // Same as readByte but takes an already parsed entity; null returns false.
        boolean res = false;
        if (entity != null) {
            ReadAjaxNdAction action = new ReadAjaxNdAction();
            action.setListener(callback);
            action.executeFromActivity(entity);
            res = true;
        }
        return res;
    }

    /**
     * 搜索
     */
    public static boolean searchBook(String url, SearchBookNdAction.SearchListener callback) {
        // false only when url is not an ndaction entity; results go to the SearchListener.
        boolean res = false;
        NdAction.Entity entity = NdAction.Entity.parse(url);
        if (entity != null) {
            SearchBookNdAction action = new SearchBookNdAction();
            action.setListener(callback);
            action.executeFromActivity(entity);
            res = true;
        }
        return res;
    }

    /**
     * 读取评论
     */
    public static boolean readComment(String url, ReadCommentNdAction.CommentReadListener callback) {
        // Same pattern; comments arrive through the CommentReadListener, not the return value.
        boolean res = false;
        NdAction.Entity entity = NdAction.Entity.parse(url);
        if (entity != null) {
            ReadCommentNdAction action = new ReadCommentNdAction();
            action.setListener(callback);
            action.executeFromActivity(entity);
            res = true;
        }
        return res;
    }

    /**
     * Delegates with a null title, so pyh_title is never set.
     */
    public static boolean readUserDo(Activity activity, String url, String stateType, Bundle outBundle, ReaduserdoNdAction.ActionListener callback) {
        return readUserDoWithTitle(activity, url, stateType, outBundle, callback, null);
    }

    /**
     * 个人相关
     */
    public static boolean readUserDoWithTitle(Activity activity, String url, String stateType, Bundle outBundle, ReaduserdoNdAction.ActionListener callback, String title) {
        boolean res = false;
        NdAction.Entity entity = NdAction.Entity.parse(url);

        if (entity != null) {
            // stateType is stored under a key chosen by readuserdo_type, while SEARCH_FILTER takes
            // outBundle instead. The value must be numeric, because each Integer.parseInt throws
            // NumberFormatException otherwise. Without a type, the entity runs unchanged.
            String readuserdoType = entity.getParam("readuserdo_type");
            if (!TextUtils.isEmpty(readuserdoType)) {
                // 收藏, 鲜花, 砸蛋, 推荐, 赞
                if (NdDataConst.FrameUserDoType.FAVORITE.value == Integer.parseInt(readuserdoType)
                        || NdDataConst.FrameUserDoType.FLOWER.value == Integer.parseInt(readuserdoType)
                        || NdDataConst.FrameUserDoType.EGG.value == Integer.parseInt(readuserdoType)
                        || NdDataConst.FrameUserDoType.COMMEND.value == Integer.parseInt(readuserdoType)
                        || NdDataConst.FrameUserDoType.PYH_COMMEND.value == Integer.parseInt(readuserdoType)
                        || NdDataConst.FrameUserDoType.PRAISE.value == Integer.parseInt(readuserdoType))
                    entity.putParam("state_type", stateType);
                else if (NdDataConst.FrameUserDoType.REVERT_COMMENT.value == Integer.parseInt(readuserdoType)
                        || NdDataConst.FrameUserDoType.REVERT_REVERT.value == Integer.parseInt(readuserdoType)
                        || NdDataConst.FrameUserDoType.PYH_COMMENT.value == Integer.parseInt(readuserdoType))
                    entity.putParam("nick_name", stateType);
                else if (NdDataConst.FrameUserDoType.TICKET.value == Integer.parseInt(readuserdoType)
                        || NdDataConst.FrameUserDoType.HASTEN.value == Integer.parseInt(readuserdoType))
                    entity.putParam("res_type", stateType);
                else if (NdDataConst.FrameUserDoType.FEEDBACK.value == Integer.parseInt(readuserdoType)
                        || NdDataConst.FrameUserDoType.PYH.value == Integer.parseInt(readuserdoType))
                    entity.putParam("conent", stateType);
                else if (NdDataConst.FrameUserDoType.AUTO_PAY.value == Integer.parseInt(readuserdoType))
                    entity.putParam("auto_action_url", stateType);
                else if (NdDataConst.FrameUserDoType.SEARCH_FILTER.value == Integer.parseInt(readuserdoType))
                    entity.setBundle(outBundle);
                else if (NdDataConst.FrameUserDoType.SGIN_IN.value == Integer.parseInt(readuserdoType)) {
                    // SGIN_IN reuses the state_type key of the first group.
                    entity.putParam("state_type", stateType);
                }
                // pyh_title is added only for PYH_COMMENT and PYH_REWARD; PYH_REWARD gets no
                // stateType key from the branches above.
                if (!TextUtils.isEmpty(title)) {

                    if (NdDataConst.FrameUserDoType.PYH_COMMENT.value == Integer.parseInt(readuserdoType) || NdDataConst.FrameUserDoType.PYH_REWARD.value == Integer.parseInt(readuserdoType))
                        entity.putParam("pyh_title", title);
                }


            }


            // The action runs whenever the url parses, whatever the type.
            ReaduserdoNdAction action = new ReaduserdoNdAction();
            action.setActivity(activity);
            action.setListener(callback);
            action.executeFromActivity(entity);
            res = true;
        }
        return res;
    }

    /**
     * 读取头像
     */
    public static boolean readUserMessage(Activity activity, String url, String avatar_url) {
        boolean res = false;
        NdAction.Entity entity = NdAction.Entity.parse(url);
        if (entity != null) {

            // avatar_url is added as given, before ReaduserMessageNdAction runs.
            entity.putParam("avatar_url", avatar_url);

            ReaduserMessageNdAction action = new ReaduserMessageNdAction();
            action.setActivity(activity);
            action.executeFromActivity(entity);
            res = true;
        }
        return res;
    }

    /**
     * 读取推荐
     */
    public static boolean readRecommend(String url, NdAction.EntityCallback callback) {
        // Results go to the callback through setCallback; true only reports that the url parsed.
        boolean res = false;
        NdAction.Entity entity = NdAction.Entity.parse(url);
        if (entity != null) {
            ReadRecommendNdAction action = new ReadRecommendNdAction();
            action.setCallback(callback);
            action.executeFromActivity(entity);
            res = true;
        }
        return res;
    }

}
