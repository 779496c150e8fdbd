/*
 * Turns a book chapter into a NovelChargeInfo telling the caller whether the chapter text is
 * already stored, was just downloaded, needs payment confirmation, or failed with a dialog or
 * message to show. loadChargeInfo picks the chapter by index. loadChapterChargeInfo then runs
 * under one lock: it checks local storage, tries a plain download for chapters not flagged paid,
 * and otherwise either queries the server item URL through fetchChargeResult or prepares a
 * confirmation. fetchChargeResult parses the XML reply into statuses and dialogs, downloads the
 * file, hands off to CMReadHelper or retries a redirected URL. The purchased set in paidBookSet is
 * loaded once per loader and grows as non-VIP chapters are fetched; requestPayCallback sends a pay
 * callback, pulling zone config first when needed.
 */
package com.qd.smreader.lib.netreader;

import android.app.Activity;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.cmread.BookChapter;
import com.qd.cmread.CMReadHelper;
import com.qd.cmread.CMReadManager;
import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.common.PayUrlBuilder;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.payment.BasePaymentHandler;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.payment.PaymentResultParser;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.dialog.DialogFactory;
import com.qd.smreader.zone.novelzone.ChapterSource;
import com.qd.smreader.zone.novelzone.NovelReader;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.XmlUtils;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ChargeInfoLoader {
    /**
     * Used to build alert dialogs, as the context for ResultMessage.runOnUi, and for each
     * CMReadHelper.
     */
    Activity activity;
    /**
     * Passed to PaymentResultParser.parseBookSet when the purchased set is first loaded.
     */
    private int chargeType;
    JSONObject jsonData;
    /**
     * Replaced on each CMReadHelper handoff in fetchChargeResult and started with the chapter id
     * from the server reply.
     */
    CMReadHelper helper;
    /**
     * One callback object shared by every CMReadHelper this loader creates.
     */
    private CMReadHelper.Callback helperCallback = new ReadCallback(this);
    /**
     * Zero-length array used only as a monitor, so loadChapterChargeInfo resolves one chapter at a
     * time per loader.
     */
    private byte[] lock = new byte[0];
    boolean loading = false;
    /**
     * Lazily loaded set of purchased source URLs or chapter keys; it is loaded for the first
     * bookId asked, and later calls with another id get the same set. It stays null if parsing
     * threw, so the next call tries again.
     */
    private Set<String> paidBookSet;

    public ChargeInfoLoader(Activity activity2, int chargeType2) {
        this.activity = activity2;
        this.chargeType = chargeType2;
    }

    /**
     * Linear search for the first chapter whose getChapterIndex equals chapterIndex, not the array
     * position: with chapter indexes 3, 4, 5 and chapterIndex 4 the second element is chosen. No
     * match, including an empty array, returns a fresh info with status 7 and no chapter set.
     */
    public final NovelChargeInfo loadChargeInfo(ChapterSource zone, ROBookChapter[] chapters, int chapterIndex, boolean autoPay, boolean needPay) {
        NovelChargeInfo chargeInfo = null;
        int length = chapters.length;
        ROBookChapter selectedChapter = null;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            ROBookChapter chapter2 = chapters[i];
            if (chapter2.getChapterIndex() == chapterIndex) {
                selectedChapter = chapter2;
                break;
            }
            i++;
        }
        if (selectedChapter == null) {
            chargeInfo = new NovelChargeInfo();
            chargeInfo.setStatus(7);
        } else {
            chargeInfo = loadChapterChargeInfo(zone, selectedChapter, chapters, autoPay, needPay);
        }
        return chargeInfo;
    }

    /**
     * Returns a non-null info in every path that finishes; the first info object serves the
     * stored-file check and the plain download, and a second one serves the payment path.
     */
    private NovelChargeInfo loadChapterChargeInfo(ChapterSource zone, ROBookChapter chapter, ROBookChapter[] chapters, boolean autoPay, boolean needPay) {
        NovelChargeInfo chargeInfo;
        synchronized (this.lock) {
            NovelChargeInfo chargeInfo2 = new NovelChargeInfo();
            chargeInfo2.setChapter(chapter);
            // Local text copy path: the chapter's .zip path with .txt swapped in, checked before
            // any network work.
            String txtFilePath = NovelReader.getChapterFilePath(chapter).replace(".zip", ".txt");
            // URL-encodes the chapter name and turns the form-style '+' into %20 so it fits a URL
            // path, e.g. "Chapter 1" becomes "Chapter+1" and then "Chapter%201".
            String cacheKey = URLEncoder.encode(chapter.getChapterName()).replace("+", "%20");
            String filePath = zone.getBaseUrl() + cacheKey;
            // A stored .txt copy ends the lookup at once with status 6.
            chargeInfo = applyExistingChargeInfo(chargeInfo2, zone, chapter, txtFilePath);
            if (chargeInfo == null) {
                // Chapters not flagged paid are fetched straight from baseUrl plus the encoded
                // name; a null result (empty URL or an exception) falls through to the payment
                // path.
                if (!chapter.isPaid()) {
                    chargeInfo = downloadChapter(zone, filePath, chargeInfo2, chapter, null, needPay);
                    if (chargeInfo != null) {
                        return chargeInfo;
                    }
                }
                // A separate info object is used from here on; the one used above is dropped.
                NovelChargeInfo chargeInfo3 = new NovelChargeInfo();
                chargeInfo3.setZone(zone);
                chargeInfo3.setAutoPay(zone != null ? zone.isAutoPay() : true);
                chargeInfo3.setChapter(chapter);
                chargeInfo3.setChapters(chapters);
                chargeInfo3.setPayInfo(null);
                String chapterFilePath = NovelReader.getChapterFilePath(chapter);
                // Built by a new ChapterSource from the chapter and its .zip path, not by the
                // passed zone; fetchChargeResult only uses it for a CMReadHelper handoff.
                PaymentEntity paymentEntity = new ChapterSource().buildPaymentEntity(chapter, chapterFilePath);
                // With no logged-in session the result is status 13 without contacting the server.
                if (!isPaymentAvailable()) {
                    chargeInfo3.setStatus(13);
                    chargeInfo = chargeInfo3;
                } else {
                    // Purchased chapters get pay type "0", the same as the constructor default;
                    // others take the chapter's price code.
                    if (isChapterPurchased(chapter.getBookId(), chapter)) {
                        chargeInfo3.setPayType("0");
                    } else {
                        chargeInfo3.setPayType(chapter.getPriceCode());
                    }
                    // The server is queried when payment is blocked, auto-pay is off, or the
                    // chapter is already bought; otherwise the info asks the caller to confirm
                    // payment.
                    if (zone.isPaymentBlocked() || !autoPay || isChapterPurchased(chapter.getBookId(), chapter)) {
                        String msgUrl = PayUrlBuilder.buildItemUrl(zone.getBookId(), chapter.getChapterKey());
                        chargeInfo = fetchChargeResult(zone, chargeInfo3, msgUrl, chapter, paymentEntity, needPay);
                        // fetchChargeResult returns null only when no XML document came back,
                        // which becomes status 10 here.
                        if (chargeInfo == null) {
                            chargeInfo3.setStatus(10);
                            chargeInfo = chargeInfo3;
                        }
                    } else {
                        String msgUrl2 = zone.getPayChannel();
                        // The pay description is built from the zone's pay channel and the chapter
                        // download URL with all whitespace stripped; status 1 with confirmRequired
                        // tells the caller to confirm first.
                        chargeInfo3.setPayCallbackUrl(BasePaymentHandler.buildPayDescription(msgUrl2, chapter.getDownloadUrl()).replaceAll("\\s*", ""));
                        chargeInfo3.setStatus(1);
                        chargeInfo3.confirmRequired = true;
                        chargeInfo = chargeInfo3;
                    }
                }
            }
        }
        return chargeInfo;
    }

    /**
     * When txtFilePath is stored, marks the given info status 6, sets payInfo to the resolved
     * stored path and bookId to baseUrl plus the encoded chapter name, and returns it; otherwise
     * returns null and leaves the info untouched.
     */
    private static NovelChargeInfo applyExistingChargeInfo(NovelChargeInfo chargeInfo, ChapterSource zone, ROBookChapter chapter, String txtFilePath) {
        String str = URLEncoder.encode(chapter.getChapterName()).replace("+", "%20");
        String msgUrl = zone.getBaseUrl() + str;
        if (StoragePaths.isStored(txtFilePath)) {
            chargeInfo.setStatus(6);
            chargeInfo.setPayInfo(StoragePaths.resolveExistingPath(txtFilePath));
            chargeInfo.setBookId(msgUrl);
            return chargeInfo;
        }
        return null;
    }

    /**
     * Returns the cached set, parsing it on first call; a parse exception is logged and null is
     * returned.
     */
    final Set<String> loadPurchasedSet(String bookId) {
        if (this.paidBookSet == null) {
            try {
                this.paidBookSet = PaymentResultParser.parseBookSet(bookId, this.chargeType, false);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return this.paidBookSet;
    }

    /**
     * A chapter counts as purchased if the set holds its source URL or its chapter key; a null
     * chapter or a set that failed to load counts as not purchased.
     */
    private boolean isChapterPurchased(String bookId, ROBookChapter chapter) {
        Set<String> set = loadPurchasedSet(bookId);
        if (chapter == null || set == null) {
            return false;
        }
        return set.contains(chapter.getSourceUrl()) || set.contains(chapter.getChapterKey());
    }

    /**
     * Loops only to follow a redirect: each pass downloads XML from msgUrl and then returns,
     * continues with a new item URL and needPay false, or breaks to download by chapter name.
     * Returns null only when no XML document came back.
     */
    private NovelChargeInfo fetchChargeResult(ChapterSource zone, NovelChargeInfo chargeInfo, String msgUrl, ROBookChapter chapter, PaymentEntity paymentEntity, boolean needPay) {
        NovelChargeInfo chargeInfo2;
        Element root2;
        BookChapter bookChapter;
        NovelChargeInfo chargeInfo3 = chargeInfo;
        while (true) {
            Document document2 = DownloadManager.create(DownloadFactory.HttpType.get).downloadXml(msgUrl);
            if (document2 == null) {
                return null;
            }
            root2 = document2.getDocumentElement();
            // An empty or childless root returns the info unchanged, with whatever status it
            // already had.
            if (root2 == null || !root2.hasChildNodes()) {
                return chargeInfo3;
            }
            // Any resultState code other than "0" is handled in the branches below and returns.
            String status = XmlUtils.getChildText(root2, "resultState/code");
            if (!"0".equals(status)) {
                // Code 4 maps to status 13, the same status loadChapterChargeInfo uses when no
                // user is logged in.
                if (Integer.toString(4).equals(status)) {
                    chargeInfo3.setStatus(13);
                } else if (Integer.toString(10).equals(status)) {
                    CancelDialogListener onCancel = new CancelDialogListener(this);
                    new ChargeRequest(this, chargeInfo3);
                    ResultMessage resultMsg = PaymentResultParser.parseResultMessage(root2, status, -12);
                    BaseAlertDialog.Builder dialogBuilder = DialogFactory.getInstance().createResultDialog(this.activity, resultMsg, onCancel, false, null);
                    chargeInfo3.setStatus(15);
                    chargeInfo3.setDialogBuilder(dialogBuilder);
                } else if (Integer.toString(12).equals(status)) {
                    ResultMessage resultMsg2 = PaymentResultParser.parseResultMessage(root2, status, 6);
                    chargeInfo3.setStatus(16);
                    ResultMessage.runOnUi(this.activity, resultMsg2);
                } else {
                    String text = XmlUtils.getChildText(root2, "resultState/description");
                    BaseAlertDialog.Builder dialogBuilder2 = new BaseAlertDialog.Builder(this.activity).setTitle(text);
                    chargeInfo3.setStatus(4);
                    dialogBuilder2.setPositiveButton(R.string.common_btn_confirm, new DismissDialogListener(this));
                    List<Element> errors = XmlUtils.getChildElements(root2, "resultState/errorList/error");
                    if (!errors.isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        for (Element error : errors) {
                            sb.append(XmlUtils.getElementText(error));
                        }
                        dialogBuilder2.setMessage(sb);
                    }
                    chargeInfo3.setDialogBuilder(dialogBuilder2);
                }
                return chargeInfo3;
            }
            // An empty cmreaddata means the reply carries a direct download URL under data/item.
            if (TextUtils.isEmpty(XmlUtils.getChildText(root2, "cmreaddata"))) {
                // Non-VIP chapters are recorded by source URL so later isChapterPurchased checks
                // succeed without a reload.
                if (!chapter.isVip()) {
                    loadPurchasedSet(chapter.getBookId()).add(chapter.getSourceUrl());
                }
                String filePath = XmlUtils.getChildText(root2, "data/item/downloadUrl");
                try {
                    int slash1 = filePath.lastIndexOf("/");
                    int i = filePath.lastIndexOf(".");
                    if (slash1 > 0 && i > slash1) {
                        String fileName = URLEncoder.encode(filePath.substring(slash1 + 1, i), "utf-8").replace("+", "%20");
                        StringBuilder url = new StringBuilder(filePath.substring(0, slash1 + 1));
                        url.append(fileName);
                        url.append(filePath.substring(i));
                        filePath = url.toString();
                    }
                } catch (Exception e) {
                    Logger.debug(e);
                }
                // A null download result (empty URL or exception) returns the info as it stands.
                chargeInfo2 = downloadChapter(zone, filePath, chargeInfo, chapter, root2, needPay);
                if (chargeInfo2 != null) {
                    chargeInfo3 = chargeInfo2;
                }
                return chargeInfo3;
            }
            // A non-empty cmreaddata is handled through the parsed message; a null message returns
            // the info unchanged.
            ResultMessage resultMsg3 = PaymentResultParser.parseMessage(root2);
            if (resultMsg3 == null) {
                return chargeInfo3;
            }
            // With needPay the raw message is handed back as status 20 without parsing a chapter
            // from it.
            if (needPay) {
                chargeInfo3.setStatus(20);
                chargeInfo3.setMessage(resultMsg3.getMessage());
                return chargeInfo3;
            }
            // The message is parsed into a BookChapter: a chapterId starts a CMReadHelper, a
            // chapterUrl retries, and anything else breaks out to download by chapterName.
            bookChapter = BasePaymentHandler.parseBookChapter(resultMsg3.getMessage());
            if (bookChapter == null) {
                return chargeInfo3;
            }
            if (!TextUtils.isEmpty(bookChapter.chapterId)) {
                // The entity's chapter id takes the book id and its title the source URL, and the
                // parsed BookChapter is kept as extra.
                paymentEntity.setChapterId(chapter.getBookId());
                paymentEntity.setTitle(chapter.getSourceUrl());
                paymentEntity.setExtra(bookChapter);
                // Replaces any previous helper; its outcome arrives later through helperCallback,
                // so the info is returned as it is now.
                this.helper = new CMReadHelper(this.activity, this.helperCallback, paymentEntity);
                this.helper.start(bookChapter.chapterId);
                return chargeInfo3;
            }
            if (!TextUtils.isEmpty(bookChapter.chapterUrl)) {
                // Retry the request against the redirected item URL
                msgUrl = PayUrlBuilder.buildItemUrl(bookChapter.chapterName, chapter.getChapterKey());
                // Clearing needPay sends a message in the retried reply to chapter parsing instead
                // of status 20.
                needPay = false;
                continue;
            }
            break;
        }
        // Reached only through the break, with no chapterId and no chapterUrl, so chapterName
        // serves as the download URL; an empty one makes downloadChapter return null and the info
        // comes back unchanged.
        chargeInfo2 = downloadChapter(zone, bookChapter.chapterName, chargeInfo, chapter, root2, needPay);
        if (chargeInfo2 != null) {
            chargeInfo3 = chargeInfo2;
        }
        return chargeInfo3;
    }

    /**
     * Joins the config's pay callback base URL with the entity price through
     * PayUrlBuilder.buildItemUrl; PaymentPullListener calls it too once config arrives.
     */
    static String buildPayCallbackUrl(NdZoneConfigData config, PaymentEntity paymentEntity) {
        String baseUrl = config.cmReadPayCallbackUrl;
        return PayUrlBuilder.buildItemUrl(baseUrl, paymentEntity.getPrice());
    }

    /**
     * Downloads to a temporary path, moves the file to the chapter's .zip path, extracts the text
     * and fills in the given info. Returns null for an empty URL or any exception, otherwise the
     * same info object with status 6, 8 or 12.
     */
    private static NovelChargeInfo downloadChapter(ChapterSource zone, String downloadUrl, NovelChargeInfo chargeInfo, ROBookChapter chapter, Element root, boolean needPay) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        try {
            String chapterFilePath = NovelReader.getChapterFilePath(chapter);
            String downloadPath;
            // needPay downloads go to a .tmp sibling and the others to .mutmp, e.g. x.zip becomes
            // x.tmp or x.mutmp, so the two kinds never write the same temporary file.
            if (needPay) {
                downloadPath = chapterFilePath.replace(".zip", ".tmp");
            } else {
                downloadPath = chapterFilePath.replace(".zip", ".mutmp");
            }
            ResultMessage resultMsg = DownloadManager.create(DownloadFactory.HttpType.get).downloadFile(downloadUrl, downloadPath);
            // Only result code 0 counts as a finished download.
            if (resultMsg != null && resultMsg.getCode() == 0) {
                File tmpFile = new File(StoragePaths.resolvePath(downloadPath));
                File dstFile = new File(StoragePaths.resolvePath(chapterFilePath));
                // An existing .zip is kept and the new temporary file is not moved onto it.
                if (!dstFile.exists()) {
                    tmpFile.renameTo(dstFile);
                }
                String filePath = NovelReader.extractChapterFile(chapterFilePath, chapter.getDisplayTitle());
                // When extraction gives no path, a .txt already on disk still wins; otherwise the
                // .zip is deleted so the next attempt downloads again, and status 12 is returned.
                if (filePath == null) {
                    NovelChargeInfo chargeInfo2 = applyExistingChargeInfo(chargeInfo, zone, chapter, chapterFilePath.replace(".zip", ".txt"));
                    if (chargeInfo2 != null) {
                        return chargeInfo2;
                    }
                    File dstFile2 = new File(StoragePaths.resolvePath(chapterFilePath));
                    if (dstFile2.exists()) {
                        dstFile2.delete();
                    }
                    chargeInfo.setStatus(12);
                    return chargeInfo;
                }
                // payInfo gets the extracted path, bookId the URL used, and orderId the server's
                // returnmsg when an XML root was given.
                chargeInfo.setStatus(6);
                chargeInfo.setPayInfo(filePath);
                chargeInfo.setBookId(downloadUrl);
                if (root != null) {
                    chargeInfo.setOrderId(XmlUtils.getChildText(root, "data/item/returnmsg"));
                }
                return chargeInfo;
            }
            // Code -9 copies the server's type and remark, but status 8 then overwrites the
            // type.
            if (resultMsg.getCode() == -9) {
                chargeInfo.setStatus(resultMsg.getType());
                chargeInfo.setBookId(resultMsg.getRemark());
            }
            chargeInfo.setStatus(8);
            return chargeInfo;
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Payment is offered only while a login session exists.
     */
    public static boolean isPaymentAvailable() {
        return LoginState.getCurrent() != null;
    }

    /**
     * Sends the pay callback through CMReadManager with the chapter info and cache key when the
     * cached zone config yields a URL.
     */
    static void requestPayCallback(ChargeInfoLoader loader, String cacheKey, PaymentEntity paymentEntity, BookChapter readInfo) {
        String callbackUrl;
        if (ZoneManager.getZoneConfig() == null) {
            callbackUrl = null;
        } else {
            callbackUrl = buildPayCallbackUrl(ZoneManager.getZoneConfig(), paymentEntity);
        }
        // An empty callback URL also takes the pull path, not only a missing config.
        if (!TextUtils.isEmpty(callbackUrl)) {
            CMReadManager.getInstance().download(callbackUrl, readInfo, cacheKey);
        } else {
            // No cached zone config yet: pull it first, then send the callback
            ZoneManager.loadZoneConfigIfAbsent(new DataPullover(), new PaymentPullListener(loader, paymentEntity, readInfo, cacheKey));
        }
    }
}
