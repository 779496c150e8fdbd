/*
 * Builds the request URLs the reader sends to the pay server for item purchase, VIP chapter lists,
 * book page lists and book type queries. Each builder starts from a base URL, usually
 * UrlConfig.novelPayUrl, appends a query code (qt 1001, 1006 or 1007) and then device, session,
 * version and theme parameters through UrlUtils.appendParamValues. The item and book type builders
 * also add a signature: an MD5 hex of the id, device key, IMSI, a random digit and the hash key
 * picked by that digit, with the digit sent as ts. buildPayUrl first unpacks an ndaction string
 * and then hands off to buildItemUrl.
 */
package com.qd.smreader.common;

import android.os.Build;
import android.text.TextUtils;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.support.AppConfig;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.PhoneInfoUtil;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.util.Logger;

import java.net.URLEncoder;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * <p>
 * 标题: PayUrlBuilder
 * </p>
 * <p>
 * 功能: 合成阅读模块充值支付,书籍信息,vip列表等逝去url
 * </p>
 * 
 */
public final class PayUrlBuilder {

    /**
     * 合成充值支付或免费领取的url
     * 
     * @param entity
     *            包含最终充值/支付ndaction
     * @return
     */
    public static String buildPayUrl(PaymentEntity entity) {
        // The entity's desc holds either an ndaction string or a plain base URL, and its price
        // field carries the item id.
        String urlGenerator = entity.getDesc();
        String itemId = entity.getPrice();
        // 生成支付url, 即编码要放到参数中的url
        NdAction.Entity ndaction = NdAction.Entity.parse(urlGenerator);
        // When desc does not parse as an ndaction, it is used unchanged as the base URL.
        if (null != ndaction) {
            String temp = ndaction.getParam("book_pay_url");
            // An item id already set on the entity wins; the ndaction's book_itemid is only a
            // fallback.
            if (TextUtils.isEmpty(itemId)) {
                itemId = ndaction.getParam("book_itemid");
            }

            // 用提取出的生成url重新拼装出生成的支付url
            urlGenerator = temp;
        }
        return buildItemUrl(urlGenerator, itemId);
    }

    /**
     * Unsigned VIP list request for one page of a book, with the page size fixed at 20 and
     * pageIndex sent as given.
     */
    public static String buildVipListUrl(String bookid, String bookName, final String siteid, final int pageIndex) {
        String mobileKey = BookReader.getDeviceId(ApplicationInit.appContext);
        String imsi = PhoneInfoUtil.getSubscriberId2();
        StringBuffer sb = new StringBuffer(UrlConfig.novelPayUrl);
        UrlUtils.appendParamValues(sb, "mt", "4");
        UrlUtils.appendParamValues(sb, "qt", "1007");
        UrlUtils.appendParamValues(sb, "bookid", bookid);
        UrlUtils.appendParamValues(sb, "siteid", siteid);
        UrlUtils.appendParamValues(sb, "pi", String.valueOf(pageIndex));
        UrlUtils.appendParamValues(sb, "ps", "20");
        UrlUtils.appendParamValues(sb, "sign", "showvip");
        UrlUtils.appendParamValues(sb, "mobilekey", mobileKey);
        UrlUtils.appendParamValues(sb, "imsi", imsi);
        // The session id comes from AppUtils here, while the signed builders take it from
        // LoginState.
        UrlUtils.appendParamValues(sb, "sessionid", AppUtils.getSessionId());
        UrlUtils.appendParamValues(sb, "ver", UrlConfig.appVersionCode + "");
        // The single-argument URLEncoder.encode uses the platform default charset; the name is
        // encoded here before appendParamValues adds it.
        UrlUtils.appendParamValues(sb, "bookName", URLEncoder.encode(bookName));
        UrlUtils.appendParamValues(sb, "show", "binary");
        UrlUtils.appendParamValues(sb, "isread", "1");
        UrlUtils.appendParamValues(sb, "ProBundleId", ApplicationInit.packageName);

        // Theme values are read from global config on every call, so a theme change shows up in
        // the next URL built.
        UrlUtils.appendParamValues(sb, "styletheme", AppGlobalDataManager.getInstance().getConfig("SMStyleThemeType"));
        UrlUtils.appendParamValues(sb, "tabtheme", AppGlobalDataManager.getInstance().getConfig("SMTabThemeType"));
        UrlUtils.appendParamValues(sb, "mainstyle", AppGlobalDataManager.getInstance().getConfig("SMMainStyle"));
        UrlUtils.appendParamValues(sb, "buildmodel", Build.MODEL);
        UrlUtils.appendParamValues(sb, "buildver", Build.VERSION.RELEASE);

        return sb.toString();
    }

    /**
     * 获取书籍信息请求url.
     * 
     * @param book
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static String buildBookPageUrl(CollectedBookBean book, int pageIndex, int pageSize) {
        // A null book yields an empty string instead of a URL, so callers must check for that.
        if (null == book) {
            return "";
        }
        String mobileKey = BookReader.getDeviceId(ApplicationInit.appContext);
        String imsi = PhoneInfoUtil.getSubscriberId2();

        StringBuffer sb = new StringBuffer();
        // The book's own read URL (or its alternate) is the base when present; otherwise the
        // shared pay URL is used.
        if (!TextUtils.isEmpty(book.getReadUrlOrAlt())) {
            sb.append(book.getReadUrlOrAlt());
        } else {
            sb.append(UrlConfig.novelPayUrl);
        }
        UrlUtils.appendParamValues(sb, "mt", "4");
        UrlUtils.appendParamValues(sb, "qt", "1007");
        UrlUtils.appendParamValues(sb, "bookid", book.getBookId());
        UrlUtils.appendParamValues(sb, "siteid", book.getSiteId());
        UrlUtils.appendParamValues(sb, "pi", String.valueOf(pageIndex));
        UrlUtils.appendParamValues(sb, "ps", String.valueOf(pageSize));
        UrlUtils.appendParamValues(sb, "sign", "showvip");
        UrlUtils.appendParamValues(sb, "mobilekey", mobileKey);
        UrlUtils.appendParamValues(sb, "imsi", imsi);
        UrlUtils.appendParamValues(sb, "sessionid", AppUtils.getSessionId());
        UrlUtils.appendParamValues(sb, "ver", UrlConfig.appVersionCode + "");
        // An empty or null name is sent as an empty string rather than being passed to the
        // encoder.
        UrlUtils.appendParamValues(sb, "bookName",
                URLEncoder.encode(TextUtils.isEmpty(book.getBookName()) ? "" : book.getBookName()));
        UrlUtils.appendParamValues(sb, "show", "binary");
        UrlUtils.appendParamValues(sb, "isread", "1");
        UrlUtils.appendParamValues(sb, "ProBundleId", ApplicationInit.packageName);

        UrlUtils.appendParamValues(sb, "styletheme", AppGlobalDataManager.getInstance().getConfig("SMStyleThemeType"));
        UrlUtils.appendParamValues(sb, "tabtheme", AppGlobalDataManager.getInstance().getConfig("SMTabThemeType"));
        UrlUtils.appendParamValues(sb, "mainstyle", AppGlobalDataManager.getInstance().getConfig("SMMainStyle"));
        UrlUtils.appendParamValues(sb, "buildmodel", Build.MODEL);
        UrlUtils.appendParamValues(sb, "buildver", Build.VERSION.RELEASE);
        return sb.toString();
    }

    /**
     * Signed query (qt 1006) for a book's resource type; the signature covers bookId, so the id
     * and sign must come from the same call.
     */
    public static String buildBookTypeUrl(String bookId, int bookType) {
        // randomDigit indexes UrlConfig.hashKeys, so it must stay within that array's range; the
        // same digit is sent as ts next to the sign.
        int randomDigit = AppUtils.randomDigit();
        String hashKey = UrlConfig.hashKeys[randomDigit];
        String mobileKey = BookReader.getDeviceId(ApplicationInit.appContext);
        String imsi = PhoneInfoUtil.getSubscriberId2();
        String sessionId = LoginState.getSessionId();
        // Example: bookId 88 and digit 3 sign md5Hex("88" + mobileKey + imsi + "3" + hashKeys[3]);
        // the parts are joined without separators, so their order must not change.
        String sign = DigestUtils.md5Hex(bookId + mobileKey + imsi + randomDigit + hashKey);

        String urlGenerator = null;
        StringBuffer sb = new StringBuffer(TextUtils.isEmpty(urlGenerator) ? UrlConfig.novelPayUrl : urlGenerator);
        UrlUtils.appendParamValues(sb, "mt", "4");
        UrlUtils.appendParamValues(sb, "qt", "1006");
        UrlUtils.appendParamValues(sb, "ts", String.valueOf(randomDigit));
        UrlUtils.appendParamValues(sb, "sign", sign);
        UrlUtils.appendParamValues(sb, "bookid", bookId);
        UrlUtils.appendParamValues(sb, "mobilekey", mobileKey);
        UrlUtils.appendParamValues(sb, "imsi", imsi);
        UrlUtils.appendParamValues(sb, "sessionid", sessionId);
        UrlUtils.appendParamValues(sb, "ver", UrlConfig.appVersionCode + "");
        // A bookType of -1 means unknown: restype is left out and an error is logged, but the URL
        // is still returned.
        if (bookType != -1) {
            UrlUtils.appendParamValues(sb, "restype", String.valueOf(bookType));
        } else {
            Logger.error("unkonw bookType!!!");
        }
        UrlUtils.appendParamValues(sb, "ProBundleId", ApplicationInit.packageName);

        UrlUtils.appendParamValues(sb, "styletheme", AppGlobalDataManager.getInstance().getConfig("SMStyleThemeType"));
        UrlUtils.appendParamValues(sb, "tabtheme", AppGlobalDataManager.getInstance().getConfig("SMTabThemeType"));
        UrlUtils.appendParamValues(sb, "mainstyle", AppGlobalDataManager.getInstance().getConfig("SMMainStyle"));
        UrlUtils.appendParamValues(sb, "buildmodel", Build.MODEL);
        UrlUtils.appendParamValues(sb, "buildver", Build.VERSION.RELEASE);
        return sb.toString();
    }

    /**
     * Signed item request (qt 1001); an empty urlBase falls back to novelPayUrl, and L10n carries
     * the app language code.
     */
    public static String buildItemUrl(String urlBase, String itemId) {
        int randomDigit = AppUtils.randomDigit();
        String hashKey = UrlConfig.hashKeys[randomDigit];
        String mobileKey = BookReader.getDeviceId(ApplicationInit.appContext);
        String imsi = PhoneInfoUtil.getSubscriberId2();
        String sessionId = LoginState.getSessionId();
        // Same signing scheme as buildBookTypeUrl with itemId in place of bookId; a null itemId is
        // joined in as the text "null".
        String signature = DigestUtils.md5Hex(itemId + mobileKey + imsi + randomDigit + hashKey);
        String L10n = AppUtils.getLanguageCode();

        StringBuffer sb = new StringBuffer(TextUtils.isEmpty(urlBase) ? UrlConfig.novelPayUrl : urlBase);
        UrlUtils.appendParamValues(sb, "mt", "4");
        UrlUtils.appendParamValues(sb, "qt", "1001");
        UrlUtils.appendParamValues(sb, "ts", String.valueOf(randomDigit));
        UrlUtils.appendParamValues(sb, "sign", signature);
        UrlUtils.appendParamValues(sb, "itemid", itemId);
        UrlUtils.appendParamValues(sb, "mobilekey", mobileKey);
        UrlUtils.appendParamValues(sb, "imsi", imsi);
        UrlUtils.appendParamValues(sb, "sessionid", sessionId);
        UrlUtils.appendParamValues(sb, "ver", UrlConfig.appVersionCode + "");
        UrlUtils.appendParamValues(sb, "L10n", L10n);
        UrlUtils.appendParamValues(sb, "ProBundleId", ApplicationInit.packageName);

        UrlUtils.appendParamValues(sb, "styletheme", AppGlobalDataManager.getInstance().getConfig("SMStyleThemeType"));
        UrlUtils.appendParamValues(sb, "tabtheme", AppGlobalDataManager.getInstance().getConfig("SMTabThemeType"));
        UrlUtils.appendParamValues(sb, "mainstyle", AppGlobalDataManager.getInstance().getConfig("SMMainStyle"));
        UrlUtils.appendParamValues(sb, "buildmodel", Build.MODEL);
        UrlUtils.appendParamValues(sb, "buildver", Build.VERSION.RELEASE);
        return sb.toString();
    }

    /**
     * Returns the recharge page URL from AppConfig once it is ready and non-empty; otherwise a
     * fixed default page URL.
     */
    public static String getPayBaseUrl() {
        String baseUrl = null;
        // Before AppConfig is ready its value is not read at all, so early callers always get the
        // default.
        if (AppConfig.getInstance().isReady()) {
            baseUrl = AppConfig.getInstance().getRechargeWebUrl();
        }
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://mpay.example/StoreMobile/mpay/pay.html?";
        }
        return baseUrl;
    }

}
