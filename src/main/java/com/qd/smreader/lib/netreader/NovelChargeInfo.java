/*
 * Serializable result record that ChargeInfoLoader fills while resolving a chapter. It holds a
 * numeric status plus what the caller needs to act on it, such as the extracted text path, an
 * alert builder to show, a pay description or a server message. Members are plain getters and
 * setters. The constructor presets payType to "0" and both confirmRequired and paidFlag to false,
 * and markPaid can only turn paidFlag on.
 */
package com.qd.smreader.lib.netreader;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.zone.novelzone.ChapterSource;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import java.io.Serializable;

public class NovelChargeInfo implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * ChargeInfoLoader stores a URL here: baseUrl plus the encoded chapter name, the download URL
     * used, or the remark of a download result with code -9.
     */
    private String bookId;
    private int chapterIndex;
    private boolean chargeable;
    private ROBookChapter chapter;
    private ROBookChapter[] chapters;
    /**
     * Set by ChargeInfoLoader together with status 15 or 4; the caller builds and shows the
     * dialog.
     */
    private BaseAlertDialog.Builder dialogBuilder;
    private Exception exception;
    /**
     * Backs getPayCallbackUrl and setPayCallbackUrl; ChargeInfoLoader stores the whitespace-free
     * pay description here alongside status 1.
     */
    private String cmReadUrl;
    private String message;
    private String orderId;
    private boolean paidFlag;
    private BaseAlertDialog dialog;
    /**
     * After a stored hit or a successful download, the local path of the chapter text.
     */
    private String payInfo;
    /**
     * Defaults to "0"; ChargeInfoLoader sets "0" for purchased chapters and the chapter's price
     * code for the rest.
     */
    private String payType;
    private ChapterSource zone;
    private ResultMessage resultMessage;
    private int resultCode;
    /**
     * Numeric outcome code chosen by ChargeInfoLoader; 0 until set.
     */
    private int status;
    private boolean autoPay;
    /**
     * Public and set true with status 1 on the auto-pay branch, where the caller must confirm
     * before paying.
     */
    public boolean confirmRequired;

    public NovelChargeInfo() {
        this.payType = "0";
        this.confirmRequired = false;
        this.paidFlag = false;
    }

    public final ResultMessage getResultMessage() {
        return this.resultMessage;
    }

    public final void setResultMessage(ResultMessage resultMessage) {
        this.resultMessage = resultMessage;
    }

    public final boolean getChargeable() {
        return this.chargeable;
    }

    public final void setChargeable(boolean chargeable) {
        this.chargeable = chargeable;
    }

    public final BaseAlertDialog.Builder getDialogBuilder() {
        return this.dialogBuilder;
    }

    public final void setDialogBuilder(BaseAlertDialog.Builder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    public final int getChapterIndex() {
        return this.chapterIndex;
    }

    public final ROBookChapter getChapter() {
        return this.chapter;
    }

    public final void setChapter(ROBookChapter chapter) {
        this.chapter = chapter;
    }

    public final void setChapters(ROBookChapter[] chapters) {
        this.chapters = chapters;
    }

    public final void setZone(ChapterSource zone) {
        this.zone = zone;
    }

    public final String getPayInfo() {
        return this.payInfo;
    }

    public final void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getPayType() {
        return this.payType;
    }

    public final void setPayType(String payType) {
        this.payType = payType;
    }

    public final BaseAlertDialog getDialog() {
        return this.dialog;
    }

    public final void setDialog(BaseAlertDialog dialog) {
        this.dialog = dialog;
    }

    public final String getBookId() {
        return this.bookId;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public final String getPayCallbackUrl() {
        return this.cmReadUrl;
    }

    public final void setPayCallbackUrl(String callbackUrl) {
        this.cmReadUrl = callbackUrl;
    }

    public final void setAutoPay(boolean autoPay) {
        this.autoPay = autoPay;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final boolean getPaidFlag() {
        return this.paidFlag;
    }

    /**
     * One-way: no member resets paidFlag to false.
     */
    public final void markPaid() {
        this.paidFlag = true;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final Exception getException() {
        return this.exception;
    }

    public final void setException(Exception exception) {
        this.exception = exception;
    }
}
