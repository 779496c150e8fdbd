/*
 * Static helpers for the personal zone. One group opens an entry: entries with the temp1 template
 * go straight to MetaDetail.metaAction, and all others launch MetaDetailActivity with the entry as
 * an extra. A second group builds account-service URLs and reads the local entry list from the
 * metadata_personal raw XML resource. The rest send message, favorite and urge requests through
 * the caller's DataPullover, each with a fixed numeric request type that is also passed to
 * pullResultData. A null pullover makes these calls do nothing and fires no callback; a missing
 * required argument is reported as listener.onError(type, -104, null) with no request sent.
 */
package com.qd.smreader.zone.personal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.netprotocol.NdPersonalData;
import com.qd.netprotocol.NdResultData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.UrlCodec;
import com.qd.smreaderlib.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通用内容获取类 , Zone
 *
 */
public class MetaDetailHelper {
    /**
     * 获取通用内容类入口
     * @param activity  启动MetaDetailActivity的activity
     * @param metadata  显示的内容, 即Entry
     * @param bundle    一些常量，如Account, AccountInfo等，具体看MetaDetail类
     */
    public static void toMetaDeatil(Activity activity, NdPersonalData.Entry metadata, Bundle bundle) {
        // With a null activity nothing happens.
        if (activity != null) {
            // temp1 entries skip the detail screen; only their data string goes to
            // MetaDetail.metaAction.
            if (metadata != null && metadata.templet == NdPersonalData.Entry.Templet.temp1) {
                MetaDetail.metaAction(activity, metadata.data, true);
            } else {
                Intent intent = new Intent(activity, MetaDetailActivity.class);
                // The bundle is added first, so the entry stored under CODE_META_DATA replaces any
                // extra with the same key.
                if (bundle != null) intent.putExtras(bundle);
                intent.putExtra(MetaDetailActivity.CODE_META_DATA, metadata);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 获取通用内容类入口
     * @param activity      启动MetaDetailActivity的activity
     * @param metadata      显示的内容, 即Entry
     * @param bundle        一些常量，如Account, AccountInfo等，具体看MetaDetail类
     * @param requestCode   请求码 {@link Activity#startActivityForResult(Intent, int)}
     */
    public static void toMetaDeatil(Activity activity, NdPersonalData.Entry metadata, Bundle bundle, int requestCode) {
        // Same routing as the overload above, but the launch uses startActivityForResult so the
        // caller receives requestCode back.
        if (activity != null) {
            if (metadata != null && metadata.templet == NdPersonalData.Entry.Templet.temp1) {
                MetaDetail.metaAction(activity, metadata.data, true);
            } else {
                Intent intent = new Intent(activity, MetaDetailActivity.class);
                if (bundle != null) intent.putExtras(bundle);
                intent.putExtra(MetaDetailActivity.CODE_META_DATA, metadata);
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    // URL格式
    public static final String URL_FORMAT_URGE_UPDATE_COUNT = "%1$s&urgeUpdateCount=%2$d";
    /**
     * Each format appends to a URL that already has a query string from
     * UrlUtils.appendDefaultParams, hence the leading "&"; for example
     * URL_FORMAT_URGE_UPDATE_COUNT with base "u?x=1" and 3 gives "u?x=1&urgeUpdateCount=3".
     */
    public static final String URL_FORMAT_RE_NICK_NAME      = "%1$s&newname=%2$s";
    public static final String URL_FORMAT_DELETE_MESSAGE    = "%1$s&autoid=%2$s&sendid=%3$s&recid=%4$s";
    /**
     * resType is formatted with %d, so it must be passed as an int, as removeAllFavorite and
     * removeFavorite do.
     */
    public static final String URL_FORMAT_ALL_FAVORITE      = "%1$s&resType=%2$d&imei=%3$s";
    public static final String URL_FORMAT_FAVORITE          = "%1$s&bookid=%2$s&resType=%3$d&imei=%4$s";

    /**
     * Used by updateMessageState: the sender id followed by the caller's account id.
     */
    public static final String URL_UPDATE_MESSAGE_STATE     = "%1$s&sendid=%2$s&recid=%3$s";
    // XML中的Element
    private static final String XPATH_ITEM                  = "item";
    /**
     * Child element names read from each item element in getLocalMetadatas.
     */
    private static final String XPATH_CODE                  = "code";
    private static final String XPATH_ALIAS                 = "alias";
    private static final String XPATH_TITLE                 = "title";
    private static final String XPATH_ICON                  = "icon";
    private static final String XPATH_DATA                  = "data";

    /**
     * 拼接账户信息请求地址
     * @param qt            请求类型, -1 时使用 metadata 中的地址
     * @param metadata      显示的内容, 即Entry
     * @param params        附加参数
     */
    public static String getUrl(int qt, NdPersonalData.Entry metadata, ContentValues params) {
        StringBuilder url = new StringBuilder();
        // For example, qt 5 gives channelId + "Service/AccountInfoService.aspx?qt=5".
        String defaultUrl = ApplicationInit.channelId + "Service/AccountInfoService.aspx?qt=" + qt;
        // The entry's own data URL is used only when qt is -1 and metadata is non-null; qt -1 with
        // null metadata falls back to the default URL with qt=-1.
        url.append(UrlUtils.appendDefaultParams((qt == -1) && metadata != null ? metadata.data : defaultUrl));
        // Parameters are appended in ContentValues iteration order without URL-encoding; empty
        // keys are skipped, and a null value yields "key=".
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, Object> valueEntry : params.valueSet()) {
                if (valueEntry != null) {
                    String key = valueEntry.getKey();
                    if (!TextUtils.isEmpty(key)) {
                        Object value = valueEntry.getValue();
                        url.append("&").append(key).append("=").append((value == null) ? "" : value.toString());
                    }
                }
            }
        }
        return url.toString();
    }

    /**
     * 获取本地xml配置 ( metadata_personal.xml ) 的数据
     */
    public static ArrayList<NdPersonalData.Entry> getLocalMetadatas() {
        // Starts as an empty list, so callers get an empty list, not null, when parsing fails or
        // there are no items.
        ArrayList<NdPersonalData.Entry> metadatas = new ArrayList<NdPersonalData.Entry>(0);
        org.w3c.dom.Document document = XmlUtils.parseStream(ApplicationInit.appContext.getResources().openRawResource(R.raw.metadata_personal));
        if (document != null) {
            // Only direct children of the root element named item are read.
            List<org.w3c.dom.Element> itemEelements = XmlUtils.getChildElements(document.getDocumentElement(), XPATH_ITEM);
            if (!itemEelements.isEmpty()) {
                metadatas = new ArrayList<NdPersonalData.Entry>(itemEelements.size());
                for (org.w3c.dom.Element item : itemEelements) {
                    if (item != null) {
                        NdPersonalData.Entry entry = new NdPersonalData.Entry();
                        // Locally configured entries are always templet auto, so toMetaDeatil
                        // opens them in MetaDetailActivity and never passes them to metaAction.
                        entry.templet = NdPersonalData.Entry.Templet.auto;
                        entry.code = XmlUtils.getChildText(item, XPATH_CODE);
                        entry.alias = XmlUtils.getChildText(item, XPATH_ALIAS);
                        entry.title = XmlUtils.getChildText(item, XPATH_TITLE);
                        String iconName = XmlUtils.getChildText(item, XPATH_ICON);
                        // getIdentifier returns 0 when no drawable has that name; the next line
                        // then falls back to R.drawable.icon.
                        int iconId = ApplicationInit.appContext.getResources().getIdentifier(iconName, "drawable", ApplicationInit.appContext.getPackageName());
                        entry.iconResId = (iconId == 0) ? R.drawable.icon : iconId;
                        entry.data = XmlUtils.getChildText(item, XPATH_DATA);
                        metadatas.add(entry);
                    }
                }
            }
        }
        return metadatas;
    }

    /**
     * 催更
     * @param pullover      抓取类 {@link DataPullover}
     * @param urgeCount     催更次数
     * @param listener      数据监听
     */
    public static void urgeUpdateCount(DataPullover pullover, int urgeCount, PullListener<NdResultData> listener) {
        // A count of zero or less sends nothing and fires no callback.
        if (pullover != null && urgeCount > 0) {
            // The count is appended to the default-param URL for request type 2001.
            String url = String.format(URL_FORMAT_URGE_UPDATE_COUNT, UrlUtils.appendDefaultParams(UrlConfig.accountInfoQt2001Url), urgeCount);
            pullover.pullResultData(2001, url, null, listener);
        }
    }

    /**
     * 发送消息
     * @param pullover          抓取类 {@link DataPullover}
     * @param senderId          发送目标Id
     * @param senderName        发送目标名
     * @param content           发送内容
     * @param listener          数据监听
     */
    public static void sendMeaasge(DataPullover pullover, String senderId, String senderName, String content, PullListener<NdResultData> listener) {
        if (pullover != null) {
            // Any empty argument is reported as error -104 for type 2003, and no request is sent.
            if (TextUtils.isEmpty(senderId) || TextUtils.isEmpty(senderName) || TextUtils.isEmpty(content)) {
                if (listener != null) listener.onError(2003, -104, null);
                return;
            }
            try {
                // If encoding throws, the error is logged and the remaining values are used
                // unencoded.
                senderName = UrlCodec.encode(senderName, "utf-8");
                content = UrlCodec.encode(content, "utf-8");
            } catch (Exception e) {
                Logger.error(e);
            }
            if (!TextUtils.isEmpty(senderId)) {
                StringBuilder url = new StringBuilder(UrlUtils.appendDefaultParams(UrlConfig.accountInfoQt2003Url));
                // The sender id is appended as given; only the nickname and the content were
                // encoded above.
                url.append("&sendid=").append(senderId).append("&nickname=").append(senderName).append("&content=").append(content);
                pullover.pullResultData(2003, url.toString(), null, listener);
            }
        }
    }

    /**
     * 更新消息状态
     * @param pullover      抓取类 {@link DataPullover}
     * @param senderId      发送目标Id
     * @param myAccountId   当前账户Id
     * @param listener      数据监听
     */
    public static void updateMessageState(DataPullover pullover, String senderId, String myAccountId, PullListener<NdResultData> listener) {
        if (pullover != null) {
            // Only senderId is required; a null myAccountId is formatted by String.format as the
            // text "null".
            if (!TextUtils.isEmpty(senderId)) {
                String url = String.format(URL_UPDATE_MESSAGE_STATE, UrlUtils.appendDefaultParams(UrlConfig.accountInfoQt2004Url), senderId, myAccountId);
                pullover.pullResultData(2004, url, null, listener);
            } else {
                if (listener != null) listener.onError(2004, -104, null);
            }
        }
    }

    /**
     * 删除消息
     * @param pullover      抓取类 {@link DataPullover}
     * @param autoId        删除消息Id
     * @param senderId      发送目标Id
     * @param recId         接受目标Id
     * @param listener      数据监听
     */
    public static void removeMyMessage(DataPullover pullover, String autoId, String senderId, String recId, PullListener<NdResultData> listener) {
        if (pullover != null) {
            // Only autoId is required; senderId and recId are put in as given.
            if (!TextUtils.isEmpty(autoId)) {
                String url = String.format(URL_FORMAT_DELETE_MESSAGE, UrlUtils.appendDefaultParams(UrlConfig.accountInfoQt3001Url), autoId, senderId, recId);
                pullover.pullResultData(3001, url, null, listener);
            } else {
                if (listener != null) listener.onError(3001, -104, null);
            }
        }
    }

    /**
     * 批量删除消息
     * @param pullover      抓取类 {@link DataPullover}
     * @param autoId        删除消息Id
     * @param senderId      发送目标Id
     * @param recId         接受目标Id
     * @param listener      数据监听
     */
    public static void removeMyMessageList(DataPullover pullover, String autoId, String senderId, String recId, PullListener<NdResultData> listener) {
        if (pullover != null) {
            // The batch delete requires senderId and recId, not autoId, and uses the same format
            // as the single delete under type 3002.
            if (!TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(recId)) {
                String url = String.format(URL_FORMAT_DELETE_MESSAGE, UrlUtils.appendDefaultParams(UrlConfig.accountInfoQt3002Url), autoId, senderId, recId);
                pullover.pullResultData(3002, url, null, listener);
            } else {
                if (listener != null) listener.onError(3002, -104, null);
            }
        }
    }

    /**
     * 删除全部消息
     * @param pullover      抓取类 {@link DataPullover}
     * @param listener      数据监听
     */
    public static void removeAllMessage(DataPullover pullover, PullListener<NdResultData> listener) {
        if (pullover != null) {
            // Only the default parameters are sent.
            String url = UrlUtils.appendDefaultParams(UrlConfig.accountInfoQt3003Url);
            pullover.pullResultData(3003, url, null, listener);
        }
    }

    /**
     * 检查消息ID, 是否是特殊ID
     * @param id        消息ID
     * @param senderId  消息Senderid
     */
    public static boolean checkMsgId(String id, String senderId) {
        // Returns false for those three fixed id values and true for all others, null included.
        if ("1000000".equals(id) || "99999".equals(senderId) || "1000001".equals(id)) return false;
        return true;
    }

    /**
     * 删除收藏
     * @param pullover      抓取类 {@link DataPullover}
     * @param bookId        删除书籍Id
     * @param reqType       收藏请求类型
     * @param options       请求配置
     * @param listener      数据监听
     */
    public static void removeFavorite(DataPullover pullover, String bookId, int reqType, DataPullover.RequestOptions options, PullListener<NdResultData> listener) {
        if (pullover != null) {
            // Adds the device id from BookReader as the imei parameter; unlike the message calls,
            // the caller's request options are passed through.
            String url = String.format(URL_FORMAT_FAVORITE, UrlUtils.appendDefaultParams(UrlConfig.accountInfoQt3004Url), bookId, reqType,
                    BookReader.getDeviceId(ApplicationInit.appContext));
            pullover.pullResultData(3004, url, options, listener);
        }
    }

    /**
     * 删除全部收藏
     * @param pullover      抓取类 {@link DataPullover}
     * @param reqType       收藏请求类型
     * @param options       请求配置
     * @param listener      数据监听
     */
    public static void removeAllFavorite(DataPullover pullover, int reqType, DataPullover.RequestOptions options, PullListener<NdResultData> listener) {
        if (pullover != null) {
            // Same as removeFavorite without a book id, under type 3005.
            String url = String.format(URL_FORMAT_ALL_FAVORITE, UrlUtils.appendDefaultParams(UrlConfig.accountInfoQt3005Url), reqType,
                    BookReader.getDeviceId(ApplicationInit.appContext));
            pullover.pullResultData(3005, url, options, listener);
        }
    }
}
