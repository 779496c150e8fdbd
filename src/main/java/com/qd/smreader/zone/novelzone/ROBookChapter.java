/*
 * Serializable record of one book chapter, mostly plain fields with getters and setters. A few
 * methods turn codes into meaning: the pay type sets paid, which then decides whether
 * getChapterName returns the raw name or the QdEncrypt result for it, and the status code drives
 * isDownloadable, isVip and isFree. Identity is the chapterKey alone, used by both equals and
 * hashCode.
 */
package com.qd.smreader.zone.novelzone;

import android.text.TextUtils;

import java.io.Serializable;

public class ROBookChapter implements Serializable {
    /**
     * Fixed serialVersionUID; incompatible field changes break reading chapters serialized
     * earlier.
     */
    private static final long   serialVersionUID = 1;
    private              String localPath;
    private        String bookId;
    private        String downloadUrl;
    private        String extraInfo;
    private        String chapterKey;
    private        String displayTitle = null;
    private        String rawChapterName = null;
    private        String sourceUrl = null;
    /**
     * Defaults to "0" until setPriceCode is called.
     */
    private        String priceCode = "0";
    private        String chapterTitle = null;
    private        String bookName;
    private        int    chapterIndex;
    private        int    volumeIndex;
    private        int size;
    private        int    status;
    private        boolean locked = false;
    private        boolean paid = false;
    private        String siteId;
    private        int    pageIndex;
    private        boolean current = false;

    public final String getChapterKey() {
        return this.chapterKey;
    }

    public final void setChapterKey(String str) {
        this.chapterKey = str;
    }

    public final String getBookId() {
        return this.bookId;
    }

    public final void setBookId(String str) {
        this.bookId = str;
    }

    public final int getChapterIndex() {
        return this.chapterIndex;
    }

    public final void setChapterIndex(int i) {
        this.chapterIndex = i;
    }

    public final String getDisplayTitle() {
        return this.displayTitle;
    }

    /**
     * Sets both chapterTitle and displayTitle; getDisplayTitle returns this value and toString
     * prints chapterTitle.
     */
    public final void setChapterTitle(String str) {
        this.chapterTitle = str;
        this.displayTitle = str;
    }

    public final String getChapterName() {
        // Paid chapters return the raw name unchanged; unpaid ones return QdEncrypt's
        // encryptChapterName result for it, so the output depends on setPaidByType having run
        // first.
        return this.paid ? this.rawChapterName :
                QdEncrypt.getInstance().encryptChapterName(this.rawChapterName);
    }

    public final void setRawChapterName(String str) {
        this.rawChapterName = str;
    }

    /**
     * Static, so callers can get the archive suffix without a chapter instance.
     */
    public static String getArchiveSuffix() {
        return ".zip";
    }

    public final String getSourceUrl() {
        return this.sourceUrl;
    }

    public final void setSourceUrl(String str) {
        this.sourceUrl = str;
    }

    public final String getPriceCode() {
        return this.priceCode;
    }

    public final void setPriceCode(String str) {
        this.priceCode = str;
    }

    public final String getBookName() {
        // Trims leading and trailing whitespace on read; a null name comes back as null. Example:
        // "  Tale " gives "Tale".
        return this.bookName != null ? this.bookName.trim() : this.bookName;
    }

    public final void setBookName(String str) {
        this.bookName = str;
    }

    public final boolean isPaid() {
        return this.paid;
    }

    public final void setPaidByType(int i) {
        // Types 1 and 3 mark the chapter paid; any other value, for example 0 or 2, clears the
        // flag, which in turn changes what getChapterName returns.
        this.paid = i == 1 || i == 3;
    }

    public final int getVolumeIndex() {
        return this.volumeIndex;
    }

    public final void setVolumeIndex(int i) {
        this.volumeIndex = i;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    public final void setLocalPath(String str) {
        this.localPath = str;
    }

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final void setDownloadUrl(String str) {
        this.downloadUrl = str;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int i) {
        this.size = i;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean z) {
        this.locked = z;
    }

    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final void setExtraInfo(String str) {
        this.extraInfo = str;
    }

    public final boolean isSpecialChapter() {
        // Requires chapterKey to be set, since a null key throws NullPointerException; true when
        // the key contains the _9999999088_ marker anywhere.
        return this.chapterKey.contains("_9999999088_");
    }

    /**
     * hashCode is overridden to match, so equal chapters land in the same bucket of
     * hash-based collections.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ROBookChapter)) {
            return false;
        }
        ROBookChapter chapter = (ROBookChapter) obj;
        // Two chapters match only on a non-empty, equal chapterKey; every other field is ignored.
        // Example: keys "a_1" and "a_1" are equal, while two chapters with empty keys are not.
        return !TextUtils.isEmpty(this.chapterKey) && this.chapterKey.equals(chapter.chapterKey);
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0; otherwise the key's String hash is used, so chapters equal by
        // key share a hash.
        return this.chapterKey == null ? 0 : this.chapterKey.hashCode();
    }

    public final void setSiteId(String str) {
        this.siteId = str;
    }

    /** The catalog page (from 1) that holds this chapter. */
    public final int getPageIndex() {
        return this.pageIndex;
    }

    public final void setPageIndex(int i) {
        this.pageIndex = i;
    }

    /** Whether this is the chapter being read. */
    public final boolean isCurrent() {
        return this.current;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int i) {
        this.status = i;
    }

    public final boolean isDownloadable() {
        // Status 1, 3 or 4 counts as downloadable; 1 is also free and 3 is also VIP, so 4 is the
        // only downloadable status that is neither.
        return this.status == 1 || this.status == 3 || this.status == 4;
    }

    public final boolean isVip() {
        return isVipType(this.status);
    }

    /**
     * Static so a raw status code can be tested without a chapter; only 3 counts as VIP.
     */
    public static boolean isVipType(int i) {
        return i == 3;
    }

    public final boolean isFree() {
        return this.status == 1;
    }

    @Override
    public String toString() {
        // Prints chapterTitle, not displayTitle or the raw chapter name, and the book name
        // untrimmed.
        return "bookId=" + this.bookId + " , bookName=" + this.bookName + " , chapterName=" + this
                .chapterTitle + " , chapterIndex=" + this.chapterIndex;
    }
}
