/*
 * Turns an ndaction (an action name plus its comma-separated argument string) into parameters on
 * an NdAction.Entity. dispatch first rewrites the argument string with
 * ZoneManager.replaceZoneMark, then looks the action name up in a lazily built, process-wide table
 * of handler singletons and hands the entity and string to the match. Any name not in the table,
 * null included, goes to a catch-all handler instead. Handlers fill the entity through setUrl,
 * putParam and similar setters, and several call parseParams to also copy the query string of a
 * URL into it.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.zone.style.ZoneManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 分发 ndaction
 * <p/>
 */
public class ActionDispatcher {

    /**
     * ndaction 处理器
     */
    public interface ActionHandler {

        /**
         * 将特定 action 与 actionUrl 组装成 entity
         */
        void handle(NdAction.Entity entity, String actionUrl);
    }

    /**
     * Built once on first use by getHandlers and never changed afterwards; volatile so the
     * double-checked lazy build publishes a fully filled map to other threads.
     */
    private static volatile Map<String, ActionHandler> handlerMap;

    /**
     * One instance per handler serves every dispatch on every thread, so a handler must keep no
     * per-call state; none of the shown handlers declares a field.
     */
    private static final ActionHandler readOnlineHandler = new ReadOnlineHandler();
    private static final ActionHandler downloadHandler = new DownloadHandler();
    private static final ActionHandler shareHandler = new ShareHandler();
    private static final ActionHandler installSoftHandler = new InstallSoftHandler();
    private static final ActionHandler payPandaCoinHandler = new PayPandaCoinHandler();
    private static final ActionHandler rechargePandaCoinHandler = new PandaCoinRechargeHandler();
    private static final ActionHandler requestSmsCodeHandler = new UnicomRechargeHandler();
    private static final ActionHandler paySmsSendHandler = new SmsContentHandler();
    /**
     * Used for any action name the table lacks, so adding a new action without registering it here
     * silently routes it to this comma-pair handler.
     */
    private static final ActionHandler defaultHandler = new CommaPairHandler();
    private static final ActionHandler searchBookHandler = new SearchBookHandler();
    private static final ActionHandler readUserDoHandler = new ReadUserDoHandler();
    private static final ActionHandler readByteHandler = new ReadByteHandler();
    private static final ActionHandler readAjaxHandler = new ReadAjaxHandler();
    private static final ActionHandler readCommentHandler = new ReadCommentHandler();
    private static final ActionHandler readFeedbackHandler = new ReadFeedbackHandler();
    private static final ActionHandler readUserMessageHandler = new ReadUserMessageHandler();
    private static final ActionHandler callSmsSendHandler = new CallSmsSendHandler();
    private static final ActionHandler callAlixPayHandler = new CallAlixPayHandler();
    private static final ActionHandler addShelfBookHandler = new AddShelfBookHandler();
    private static final ActionHandler chatHandler = new ChatHandler();
    private static final ActionHandler activityShareHandler = new ActivityShareHandler();
    private static final ActionHandler openTabHandler = new OpenTabHandler();
    private static final ActionHandler statActionHandler = new StatActionHandler();
    private static final ActionHandler statClickActionHandler = new StatClickActionHandler();
    private static final ActionHandler rechargeHandler = new RechargeHandler();
    private static final ActionHandler payBoxHandler = new PayBoxHandler();
    private static final ActionHandler runAppHandler = new RunAppHandler();
    private static final ActionHandler jumpToOfficialAccountsHandler = new ClipboardDialogHandler();
    private static final ActionHandler filterHandler = new FilterHandler();
    private static final ActionHandler saveIdHandler = new SaveIdHandler();
    private static final ActionHandler rechargeOrderHandler = new RechargeOrderHandler();

    /**
     * Double-checked lazy initialisation: the unsynchronised null check keeps later calls
     * lock-free, and the second check inside the lock stops two racing first callers from both
     * building the table.
     */
    private static Map<String, ActionHandler> getHandlers() {
        if (handlerMap == null) {
            synchronized (ActionDispatcher.class) {
                if (handlerMap == null) {
                    // The map is filled in a local first and published through the volatile field
                    // only once complete, so a thread passing the outer null check sees it whole.
                    Map<String, ActionHandler> handlerMap = new HashMap<>();
                    handlerMap.put("share", shareHandler);
                    handlerMap.put("download", downloadHandler);
                    handlerMap.put("installsoft", installSoftHandler);
                    handlerMap.put("paypandacoin", payPandaCoinHandler);
                    handlerMap.put("rechargepandacoin", rechargePandaCoinHandler);
                    handlerMap.put("requestsmscode", requestSmsCodeHandler);
                    handlerMap.put("paysmssend", paySmsSendHandler);
                    handlerMap.put("readbyte", readByteHandler);
                    handlerMap.put("readcomment", readCommentHandler);
                    handlerMap.put("readusermessage", readUserMessageHandler);
                    handlerMap.put("readajax", readAjaxHandler);
                    handlerMap.put("readonline", readOnlineHandler);
                    // Several keys may share one handler instance; readonline, listenonline and
                    // listenbook all parse the same way.
                    handlerMap.put("listenonline", readOnlineHandler);//与readonline相同
                    handlerMap.put("listenbook", readOnlineHandler);//与readonline相同
                    handlerMap.put("readuserdo", readUserDoHandler);
                    handlerMap.put("searchbook", searchBookHandler);
                    handlerMap.put("readfeedback", readFeedbackHandler);
                    handlerMap.put("callsmssend", callSmsSendHandler);
                    handlerMap.put("callalixpay", callAlixPayHandler);
                    handlerMap.put("addshelfbook", addShelfBookHandler);
                    handlerMap.put("chat", chatHandler);
                    handlerMap.put("activityshare", activityShareHandler);
                    handlerMap.put("opentab", openTabHandler);
                    handlerMap.put("stataction", statActionHandler);
                    handlerMap.put("statclickaction", statClickActionHandler);
                    handlerMap.put("recharge", rechargeHandler);
                    handlerMap.put("paybox", payBoxHandler);
                    handlerMap.put("runapp", runAppHandler);
                    handlerMap.put("jumptoofficialaccounts", jumpToOfficialAccountsHandler);
                    handlerMap.put("filter", filterHandler);
                    handlerMap.put("saveid", saveIdHandler);
                    handlerMap.put("rechargeorder", rechargeOrderHandler);
                    ActionDispatcher.handlerMap = handlerMap;
                }
            }
        }
        // Reads the field after the lock is released; it is non-null here because either the outer
        // check saw it set or this thread just assigned it.
        return handlerMap;
    }

    /**
     * 根据 action, actionUrl 的具体值进行分类 dispatch
     */
    public static void dispatch(NdAction.Entity entity, String action, String actionUrl) {

        // Done before lookup so every handler, including the default one, only ever sees the
        // replaced string.
        actionUrl = ZoneManager.replaceZoneMark(actionUrl);

        // A HashMap accepts a null key, so a null action simply returns no handler here and falls
        // through to the default.
        ActionHandler handler = getHandlers().get(action);
        if (handler == null) handler = defaultHandler;

        handler.handle(entity, actionUrl);
    }

    /**
     * 参数化处理：将 "?" 之后的 key=value 参数写入 entity
     */
    public static void parseParams(NdAction.Entity entity, String paramsString) {
        // Returns without touching the entity when there is nothing to parse or no entity to fill.
        if (TextUtils.isEmpty(paramsString)) return;
        if (entity == null) return;
        int qPos = paramsString.indexOf("?");
        int lastPos = paramsString.length() - 1;
        // qPos <= 0 rejects a missing '?' and a '?' in first position; qPos >= lastPos rejects a
        // trailing '?' with nothing after it. For "a?x=1" qPos is 1 and lastPos 4, so parsing goes
        // ahead.
        if (qPos <= 0 || qPos >= lastPos) return;

        String params = paramsString.substring(qPos + 1);
        String[] array = params.split("&");
        if (array == null || array.length <= 0) {
            return;
        }

        for (String item : array) {
            if (TextUtils.isEmpty(item)) continue;
            // String.split drops trailing empty pieces, so "k=" yields one piece and is skipped
            // below, and "k=a=b" keeps only "a" as the value.
            String[] keyValue = item.split("=");
            if (keyValue == null || keyValue.length < 2 || TextUtils.isEmpty(keyValue[0])) continue;
            // Keys are matched ignoring case only for these two special names; "act" is stored
            // under pull_tag, and neither special value is URL-decoded. For
            // "p?act=x&id=%31&formtype=2" the entity gets pull_tag=x, id=1 and formtype=2.
            if ("act".equalsIgnoreCase(keyValue[0])) {
                entity.putParam("pull_tag", keyValue[1]);
            } else if ("formtype".equalsIgnoreCase(keyValue[0])) {
                entity.putParam("formtype", keyValue[1]);
            } else {
                entity.putParam(keyValue[0], URLDecoder.decode(keyValue[1]));
            }
        }
    }

}
