/*
 * Pays for one chapter with coins in two signed HTTP requests and records which chapters the
 * server reports as bought. payForChapter wraps the chapter key in an XML body, signs it and posts
 * it to payUrl or a default service URL. On result code 5 it stores the URL the server returns in
 * payUrlSecondary. payWithCoins reuses that xmlBody and payUrlSecondary, so call order matters:
 * before payForChapter runs, xmlBody is empty and payWithCoins returns true without sending
 * anything. A successful payWithCoins fills purchasedChapters and registers the keys with
 * PurchaseManager, and lookupPurchased and isChapterLocked read that map.
 */
package com.qd.smreader.newreader.model.pay;

import android.os.Build;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.state.ChapterStatusCache;
import com.qd.smreader.newreader.model.sale.PaymentUtils;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.payment.PaymentClient;
import com.qd.smreader.support.AppConfig;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.ParseUtil;
import com.qd.smreader.util.PhoneInfoUtil;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.digest.DigestUtils;

public abstract class PandaCoinPayTask extends BasePayTask {
    protected boolean autoRetry = true;
    /**
     * Chapter key to value pairs from the last successful payWithCoins response. It stays null
     * until then, and each success replaces it rather than merging into it.
     */
    protected HashMap<String, String> purchasedChapters;
    /**
     * Base URL for the first request. When it is empty, payForChapter builds one from the
     * configured host plus service/PandaCoinPay.aspx.
     */
    protected String payUrl;
    /**
     * Holds the URL returned with result code 5 by payForChapter. payWithCoins uses it as its base
     * and falls back to the same default when it is empty.
     */
    protected String payUrlSecondary;
    /**
     * When true, both requests get a qt parameter: 1003 on the first and 1002 on the second.
     */
    protected boolean sendQtParam = true;
    /**
     * Full XML document built by payForChapter. payWithCoins posts the same body and takes its
     * length and signature from it.
     */
    protected String xmlBody;

    @Override
    protected final boolean payForChapter(boolean fromCurrent) {
        if (this.chapter == null) {
            return false;
        }
        ROBookChapter chapter = this.chapter;
        StringBuilder bodyBuilder = new StringBuilder();
        if (chapter != null) {
            // The body holds one <i> element with the chapter key; for example, key k1 gives
            // <i>k1</i>.
            bodyBuilder.append(String.format("<i>%s</i>", new Object[]{chapter.getChapterKey()}));
        }
        this.xmlBody = bodyBuilder.toString();
        if (TextUtils.isEmpty(this.xmlBody)) {
            // Nothing to pay for: report an empty result as success
            this.result = new ResultMessage(0);
            return true;
        }
        boolean success;

        String xmlContent = this.xmlBody;
        // Adds an XML declaration and a data root. For key k1 the full document is 60 characters
        // long.
        this.xmlBody = String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><data>%s</data>",
                new Object[]{TextUtils.isEmpty(xmlContent) ? "" : xmlContent});
        String initData = this.payUrl;
        String xmlContentFinal = this.xmlBody;
        String chapterKeyValue = this.chapter.getChapterKey();
        String authToken = this.request.extraParams;
        boolean sendPaidTypeFlag = this.sendQtParam;
        boolean sendCurrentFlag = this.request.current;
        // randomIndex picks the entry of UrlConfig.hashKeys used in the signature and is also sent
        // as ts, so both come from the same value.
        int randomIndex = AppUtils.randomDigit();
        int xmlContentLength = 0;
        // The length counts chars of the uncompressed XML, not gzipped bytes: 60 for the k1
        // example.
        if (!TextUtils.isEmpty(xmlContentFinal)) {
            xmlContentLength = xmlContentFinal.length();
        }
        String securityKey = UrlConfig.hashKeys[randomIndex];
        String deviceKey = BookReader.getDeviceId(ApplicationInit.appContext);
        String simId = PhoneInfoUtil.getSubscriberId2();
        String sessionKey = LoginState.getSessionId();
        // The signature input joins the body length, the literal true, the device id, the
        // subscriber id, the index and the chosen key in that order, such as 60true + device +
        // imsi + 3 + hashKeys[3]. The result is the MD5 hex of that string.
        String urlHashKey = DigestUtils.md5Hex(xmlContentLength + "true" + deviceKey + simId + randomIndex + securityKey);
        // Falls back to the configured host when AppConfig is ready, otherwise to the built-in
        // base URL. No slash is inserted before the service path, so the base must end with one.
        if (TextUtils.isEmpty(initData)) {
            if (AppConfig.getInstance().isReady()) {
                initData = AppConfig.getInstance().getHost();
            } else {
                initData = UrlConfig.serverBaseUrl;
            }
            initData = initData + "service/PandaCoinPay.aspx";
        }
        String textLang = AppUtils.getLanguageCode();
        StringBuffer newInitUrl = new StringBuffer(TextUtils.isEmpty(initData) ? UrlConfig.novelPayUrl : initData);
        // postitemcodes repeats the body length that went into sign, and ts repeats the key index.
        UrlUtils.appendParamValues(newInitUrl, "mt", new String[]{"4"});
        if (sendPaidTypeFlag) {
            UrlUtils.appendParamValues(newInitUrl, "qt", new String[]{"1003"});
        }
        UrlUtils.appendParamValues(newInitUrl, "ts", new String[]{String.valueOf(randomIndex)});
        UrlUtils.appendParamValues(newInitUrl, "L10n", new String[]{textLang});
        UrlUtils.appendParamValues(newInitUrl, "sign", new String[]{urlHashKey});
        UrlUtils.appendParamValues(newInitUrl, "postitemcodes", new String[]{Integer.toString(xmlContentLength)});
        if (!TextUtils.isEmpty(chapterKeyValue)) {
            UrlUtils.appendParamValues(newInitUrl, "stid", new String[]{chapterKeyValue});
        }
        UrlUtils.appendParamValues(newInitUrl, "all", new String[]{"true"});
        // iscurrent=1 is added only when request.current is set.
        if (sendCurrentFlag) {
            UrlUtils.appendParamValues(newInitUrl, "iscurrent", new String[]{"1"});
        }
        UrlUtils.appendParamValues(newInitUrl, "mobilekey", new String[]{deviceKey});
        UrlUtils.appendParamValues(newInitUrl, "imsi", new String[]{simId});
        UrlUtils.appendParamValues(newInitUrl, "sessionid", new String[]{sessionKey});
        UrlUtils.appendParamValues(newInitUrl, "ver", new String[]{"" + UrlConfig.appVersionCode});
        // request.extraParams goes through appendIfAbsent instead of being appended as a named
        // parameter.
        UrlUtils.appendIfAbsent(newInitUrl, new String[]{authToken});
        UrlUtils.appendParamValues(newInitUrl, "ProBundleId", new String[]{ApplicationInit.packageName});
        UrlUtils.appendParamValues(newInitUrl, "styletheme", new String[]{AppGlobalDataManager.getInstance().getConfig("SMStyleThemeType")});
        UrlUtils.appendParamValues(newInitUrl, "tabtheme", new String[]{AppGlobalDataManager.getInstance().getConfig("SMTabThemeType")});
        UrlUtils.appendParamValues(newInitUrl, "mainstyle", new String[]{AppGlobalDataManager.getInstance().getConfig("SMMainStyle")});
        UrlUtils.appendParamValues(newInitUrl, "buildmodel", new String[]{Build.MODEL});
        UrlUtils.appendParamValues(newInitUrl, "buildver", new String[]{Build.VERSION.RELEASE});
        // Posts the body gzipped by gzipToBytes, which is null when the XML is empty or file I/O
        // fails. The reply is kept in this.result.
        this.result = PaymentClient.request(newInitUrl.toString(), gzipToBytes(this.xmlBody), StoragePaths.resolvePath("/temp/download.xml"), true);
        // Code 5 stores the returned URL in payUrlSecondary for payWithCoins before the outcome is
        // decided.
        if (this.result.getCode() == 5) {
            String flags = this.result.getMessage();
            setPayUrlSecondary(this.result.getUrl());
            success = TextUtils.isEmpty(flags) ? true : fromCurrent;
        } else if (this.result.getCode() == -12) {
            success = false;
            String error = this.result.getErrorCode();
            if (ParseUtil.isNumeric(error)) {
                int errorNo = Integer.parseInt(error);
                switch (errorNo) {
                    case 4:
                    case 9:
                    case 10:
                        // no toast for these codes
                        break;
                    default:
                        ToastUtils.showRes(R.string.pay_fail);
                        break;
                }
            }
        } else if (this.result.getCode() == -9) {
            success = false;
            if (LoginState.isLoggedIn()) {
                ToastUtils.showRes(R.string.pay_fail);
            } else {
                ToastUtils.showRes(R.string.network_error);
            }
        } else if (this.result.getCode() == 6) {
            success = false;
        } else {
            ToastUtils.showRes(R.string.network_error);
            success = false;
        }
        return success;
    }

    @Override
    protected final boolean payWithCoins() {
        if (this.chapter == null) {
            return false;
        }
        if (TextUtils.isEmpty(this.xmlBody)) {
            // Nothing to pay for
            return true;
        }
        boolean success;

        String initData = this.payUrlSecondary;
        String xmlContentFinal = this.xmlBody;
        String chapterKeyValue = this.chapter.getChapterKey();
        String authToken = this.request.extraParams;
        boolean sendPaidTypeFlag = this.sendQtParam;
        boolean sendCurrentFlag = this.request.current;
        // Draws a fresh index, so ts and sign may differ from the first request even though the
        // body is the same.
        int randomIndex = AppUtils.randomDigit();
        int xmlContentLength = 0;
        if (!TextUtils.isEmpty(xmlContentFinal)) {
            xmlContentLength = xmlContentFinal.length();
        }
        String securityKey = UrlConfig.hashKeys[randomIndex];
        String deviceKey = BookReader.getDeviceId(ApplicationInit.appContext);
        String simId = PhoneInfoUtil.getSubscriberId2();
        String sessionKey = LoginState.getSessionId();
        String urlHashKey = DigestUtils.md5Hex(xmlContentLength + "true" + deviceKey + simId + randomIndex + securityKey);
        if (TextUtils.isEmpty(initData)) {
            if (AppConfig.getInstance().isReady()) {
                initData = AppConfig.getInstance().getHost();
            } else {
                initData = UrlConfig.serverBaseUrl;
            }
            initData = initData + "service/PandaCoinPay.aspx";
        }
        StringBuffer newInitUrl = new StringBuffer(TextUtils.isEmpty(initData) ? UrlConfig.novelPayUrl : initData);
        UrlUtils.appendParamValues(newInitUrl, "mt", new String[]{"4"});
        if (sendPaidTypeFlag) {
            UrlUtils.appendParamValues(newInitUrl, "qt", new String[]{"1002"});
        }
        UrlUtils.appendParamValues(newInitUrl, "ts", new String[]{String.valueOf(randomIndex)});
        UrlUtils.appendParamValues(newInitUrl, "sign", new String[]{urlHashKey});
        UrlUtils.appendParamValues(newInitUrl, "postitemcodes", new String[]{Integer.toString(xmlContentLength)});
        // Uses the same parameters as payForChapter except that qt is 1002 and L10n comes after
        // postitemcodes.
        UrlUtils.appendParamValues(newInitUrl, "L10n", new String[]{AppUtils.getLanguageCode()});
        if (!TextUtils.isEmpty(chapterKeyValue)) {
            UrlUtils.appendParamValues(newInitUrl, "stid", new String[]{chapterKeyValue});
        }
        UrlUtils.appendParamValues(newInitUrl, "all", new String[]{"true"});
        if (sendCurrentFlag) {
            UrlUtils.appendParamValues(newInitUrl, "iscurrent", new String[]{"1"});
        }
        UrlUtils.appendParamValues(newInitUrl, "mobilekey", new String[]{deviceKey});
        UrlUtils.appendParamValues(newInitUrl, "imsi", new String[]{simId});
        UrlUtils.appendParamValues(newInitUrl, "sessionid", new String[]{sessionKey});
        UrlUtils.appendParamValues(newInitUrl, "ver", new String[]{"" + UrlConfig.appVersionCode});
        UrlUtils.appendIfAbsent(newInitUrl, new String[]{authToken});
        UrlUtils.appendParamValues(newInitUrl, "ProBundleId", new String[]{ApplicationInit.packageName});
        UrlUtils.appendParamValues(newInitUrl, "styletheme", new String[]{AppGlobalDataManager.getInstance().getConfig("SMStyleThemeType")});
        UrlUtils.appendParamValues(newInitUrl, "tabtheme", new String[]{AppGlobalDataManager.getInstance().getConfig("SMTabThemeType")});
        UrlUtils.appendParamValues(newInitUrl, "mainstyle", new String[]{AppGlobalDataManager.getInstance().getConfig("SMMainStyle")});
        UrlUtils.appendParamValues(newInitUrl, "buildmodel", new String[]{Build.MODEL});
        UrlUtils.appendParamValues(newInitUrl, "buildver", new String[]{Build.VERSION.RELEASE});
        // Compresses with PaymentUtils.compressToGzipBytes rather than gzipToBytes.
        ResultMessage msg2 = PaymentClient.request(newInitUrl.toString(), PaymentUtils.compressToGzipBytes(this.xmlBody), StoragePaths.resolvePath("/temp/download.xml"), true);
        if (msg2.getCode() == 5) {
            // Stores the response tags in the inherited tags field.
            tags = msg2.getTags();
            // A new map replaces any earlier one, so only chapters from this response remain; for
            // a duplicate key the last item's value wins.
            purchasedChapters = new HashMap<String, String>();
            if (msg2.getItems() != null) {
                for (ResultMessage.ResultItem item : msg2.getItems()) {
                    purchasedChapters.put(item.key, item.value);
                }
            }
            // The keys go to PurchaseManager under owner only when at least one item came back,
            // but success is true even with no items.
            if (purchasedChapters != null && !purchasedChapters.isEmpty()) {
                PurchaseManager.getInstance().addChapterIds(owner, purchasedChapters.keySet());
            }
            success = true;
        } else if (msg2.getCode() == -12) {
            success = false;
            String error = msg2.getErrorCode();
            if (ParseUtil.isNumeric(error)) {
                int errorNo = Integer.parseInt(error);
                switch (errorNo) {
                    case 4:
                    case 10:
                        // no toast for these codes
                        break;
                    default:
                        ToastUtils.showRes(R.string.pay_fail);
                        break;
                }
            }
        } else if (msg2.getCode() == -9) {
            success = false;
            ToastUtils.showRes(R.string.pay_fail);
        } else {
            success = false;
        }
        return success;
    }

    @Override
    protected final String lookupPurchased(String chapterKey) {
        return this.purchasedChapters.get(chapterKey);
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setPayUrlSecondary(String payUrlSecondary) {
        this.payUrlSecondary = payUrlSecondary;
    }

    @Override
    protected final boolean isChapterLocked(ROBookChapter target) {
        boolean isIntercepted;
        if (target != null) {
            ChapterStatusCache.getInstance();
            isIntercepted = (ChapterStatusCache.getScore(target.getChapterIndex(), target.getVolumeIndex()) >= this.request.threshold)
                    && TextUtils.isEmpty(ChapterStatusCache.getInstance().getChapterToken(target));
        } else {
            isIntercepted = false;
        }
        if (!isIntercepted) {
            return false;
        }
        if (!target.isPaid()) {
            return true;
        }
        return this.purchasedChapters.containsKey(target.getChapterKey());
    }

    @Override
    protected final boolean isAutoBuyEnabled() {
        return AutoBuyManager.getInstance().isAutoBuy();
    }

    // Gzips the text into a temp file and reads the compressed bytes back
    private static byte[] gzipToBytes(String strUrl) {
        byte[] buf = null;
        if (!TextUtils.isEmpty(strUrl)) {
            String tmpFilePath = StoragePaths.resolvePath("/temp/upload.zip");
            // Deleting first means a failed open for writing leads to a failed read and a null
            // result, not to the bytes of an earlier upload.
            new File(tmpFilePath).delete();
            GZIPOutputStream gio = null;
            try {
                gio = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(tmpFilePath)));
                // Encodes as UTF-8, so the posted byte count differs from the char count used in
                // sign.
                gio.write(strUrl.getBytes("utf-8"));
                gio.flush();
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                // close() finishes the gzip stream and writes its trailer, which flush() alone
                // does not, so it must run before the file is read back.
                if (gio != null) {
                    try {
                        gio.close();
                    } catch (Exception e2) {
                        Logger.verbose(e2);
                    }
                }
            }
            try {
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(tmpFilePath));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                // len is reused as the request size, so each read asks for at most as many bytes
                // as the previous read returned. It stays at least 1 until read returns -1 at end
                // of file.
                int len = 2048;
                while (true) {
                    len = bis.read(buffer, 0, len);
                    if (len == -1) {
                        break;
                    }
                    baos.write(buffer, 0, len);
                }
                baos.flush();
                return baos.toByteArray();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return buf;
    }
}
