/*
 * Holds one shelf book, either collected from a site or stored locally, with its reading position,
 * update counters and auto-buy flags, and passes it between Android components as a Parcelable.
 * Plain getters and setters carry most fields. getFreeType, getSiteId and getResType instead fall
 * back to query parameters of readUrl, then altReadUrl, when their own field is unset.
 * writeToParcel and the Parcel constructor must list fields in the same order, because a Parcel is
 * read back by position. siteId, resType, freeType and chapters are not parcelled, so a copy
 * rebuilt from a Parcel derives the first three from its URLs again.
 */
package com.qd.smreader.newreader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qd.smreader.base.util.UrlBuilder;
import com.qd.smreader.newreader.widget.page.TxtChapter;

import java.util.List;

/**
 * 收藏和本地书实体类
 */
public class CollectedBookBean implements Parcelable {

    /**
     * Android finds this static field by the name CREATOR and uses it to rebuild instances from a
     * Parcel.
     */
    public static final Creator<CollectedBookBean> CREATOR = new CollectedBookBeanCreator();
    //书籍Id
    private String bookId;
    //书籍图片地址
    private String coverUrl;
    //书籍url
    private String readUrl;
    //备用url
    private String altReadUrl;
    //站点id
    private String siteId;
    //书籍类型
    private int resType = -1;
    //免费类型
    private String freeType;
    //书名
    private String bookName;

    //作者
    private String author;


    //介绍
    private String introduction;
    //本地绝对路径
    private String absolutePath;
    //创建时间
    private long createTime;
    //是否本地
    private boolean isLocal;
    //最后阅读时间
    private long lastRead;
    //最后章节名字
    private String chapterName;
    //章节索引
    private int chapterIndex;
    //字节位置
    private int pagePos;
    //字节起始点
    private int pageStartCharIndex;

    //更新时间
    private long updateTime;
    //总章节数
    private int chapterNum;
    //最新章节个数
    private int newChapterCount;
    //是否完结
    private boolean finish;
    //最新章节名
    private String lastChapterName;

    //自动购买下一章
    private boolean isChapterAutoBuy;
    //批量自动购买
    private boolean isBatchAutoBuy;

    /**
     * Held only in memory: neither the Parcel nor the DAO writes it, so it is null after either
     * one restores the bean.
     */
    private List<TxtChapter> chapters;

    /**
     * Leaves resType at -1 and every other field at its default value.
     */
    public CollectedBookBean() {
    }

    /**
     * Used by the DAO's readEntity to rebuild a row. It takes no altReadUrl, siteId, resType or
     * freeType, so those stay unset and the getters derive them from readUrl alone.
     */
    public CollectedBookBean(String bookId, String bookName, String author, String coverUrl, String readUrl, String introduction, String absolutePath, long createTime, boolean isLocal, long lastRead, String chapterName, int chapterIndex, int pagePos, int pageStartCharIndex, long updateTime, int chapterNum, int newChapterCount, boolean finish, String lastChapterName, boolean autoBuy, boolean batchAutoBuy) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.author = author;
        this.coverUrl = coverUrl;
        this.readUrl = readUrl;
        this.introduction = introduction;
        this.absolutePath = absolutePath;
        this.createTime = createTime;
        this.isLocal = isLocal;
        this.lastRead = lastRead;
        this.chapterName = chapterName;
        this.chapterIndex = chapterIndex;
        this.pagePos = pagePos;
        this.pageStartCharIndex = pageStartCharIndex;
        this.updateTime = updateTime;
        this.chapterNum = chapterNum;
        this.newChapterCount = newChapterCount;
        this.finish = finish;
        this.lastChapterName = lastChapterName;
        isChapterAutoBuy = autoBuy;
        isBatchAutoBuy = batchAutoBuy;
    }

    public final List<TxtChapter> getChapters() {
        return chapters;
    }

    public final void setChapters(List<TxtChapter> chapters) {
        this.chapters = chapters;
    }

    /**
     * Returns the stored value when non-empty. Otherwise it reads the freetype parameter from
     * readUrl, or from altReadUrl only when readUrl is empty, and stores the result so later calls
     * skip the lookup unless that result was empty too. A non-empty readUrl ends the search even
     * when its lookup yields nothing.
     */
    public final String getFreeType() {
        if (TextUtils.isEmpty(freeType)) {
            if (!TextUtils.isEmpty(readUrl)) {
                freeType = UrlBuilder.getParameter(readUrl, "freetype");
                return freeType;
            }
            if (!TextUtils.isEmpty(altReadUrl)) {
                freeType = UrlBuilder.getParameter(altReadUrl, "freetype");
                return freeType;
            }
        }
        return freeType;
    }

    /**
     * Same lookup as getFreeType, for the siteid parameter: readUrl wins whenever it is non-empty,
     * and the result is stored in siteId.
     */
    public final String getSiteId() {
        if (TextUtils.isEmpty(siteId) && !TextUtils.isEmpty(readUrl)) {
            siteId = UrlBuilder.getParameter(readUrl, "siteid");
            return siteId;
        }

        if (TextUtils.isEmpty(siteId) && !TextUtils.isEmpty(altReadUrl)) {
            siteId = UrlBuilder.getParameter(altReadUrl, "siteid");
            return siteId;
        }
        return siteId;
    }

    /**
     * Returns resType unless it is -1. In that case it parses the restype parameter from readUrl
     * and returns that number directly, without storing it in resType.
     */
    public final int getResType() {
        // type starts as resType, so a value that was set explicitly is returned unchanged.
        int type = resType;
        if (resType == -1 && !TextUtils.isEmpty(readUrl)) {
            String re = UrlBuilder.getParameter(readUrl, "restype");
            try {
                return Integer.parseInt(re);
            } catch (Exception e) {
            }
        }

        // Reached with resType still -1 when readUrl is empty or its value failed to parse. A
        // parse failure here as well leaves -1 as the result. Example: readUrl yields a value that
        // is not a number and altReadUrl has restype=3, so the result is 3.
        if (resType == -1 && !TextUtils.isEmpty(altReadUrl)) {
            String re = UrlBuilder.getParameter(altReadUrl, "restype");
            try {
                type = Integer.parseInt(re);
            } catch (Exception e) {
            }
        }
        return type;
    }

    public final boolean isRead() {
        return lastRead > 0;
    }

    public final void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public final void setResType(int resType) {
        this.resType = resType;
    }

    public final String getBookId() {
        return bookId;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public final String getBookName() {
        return bookName;
    }

    public final void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getCoverUrl() {
        return coverUrl;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final String getReadUrl() {
        return readUrl;
    }

    public final void setReadUrl(String readUrl) {
        this.readUrl = readUrl;
    }

    public final String getIntroduction() {
        return introduction;
    }

    public final void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public final String getAbsolutePath() {
        return absolutePath;
    }

    public final void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final boolean isLocal() {
        return isLocal;
    }

    public final void markLocal() {
        this.isLocal = true;
    }

    public final void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public final long getLastRead() {
        return lastRead;
    }

    public final void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    public final String getChapterName() {
        return chapterName;
    }

    public final void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public final int getChapterIndex() {
        return chapterIndex;
    }

    public final void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public final int getPagePos() {
        return pagePos;
    }

    public final void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }

    public final int getPageStartCharIndex() {
        return pageStartCharIndex;
    }

    public final void setPageStartCharIndex(int pageStartCharIndex) {
        this.pageStartCharIndex = pageStartCharIndex;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final int getChapterNum() {
        return chapterNum;
    }

    public final void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public final int getNewChapterCount() {
        return newChapterCount;
    }

    public final void setNewChapterCount(int newChapterCount) {
        this.newChapterCount = newChapterCount;
    }

    public final boolean isFinish() {
        return finish;
    }

    public final void setFinish(boolean finish) {
        this.finish = finish;
    }

    public final String getLastChapterName() {
        return lastChapterName;
    }

    public final void setLastChapterName(String lastChapterName) {
        this.lastChapterName = lastChapterName;
    }

    /**
     * altReadUrl takes precedence here: it is returned whenever it is non-empty, and readUrl only
     * otherwise.
     */
    public final String getReadUrlOrAlt() {
        return TextUtils.isEmpty(altReadUrl) ? readUrl : altReadUrl;
    }

    public final void setAltReadUrl(String url) {
        this.altReadUrl = url;
    }

    /**
     * Zero flags, since the bean writes no file descriptors into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as single bytes, 1 or 0, and altReadUrl is written last, after the auto-buy
     * flags. The Parcel constructor reads in this exact sequence, so a field added here must be
     * added at the same place there.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(bookId);
        parcel.writeString(bookName);
        parcel.writeString(author);
        parcel.writeString(coverUrl);
        parcel.writeString(readUrl);
        parcel.writeString(introduction);
        parcel.writeString(absolutePath);
        parcel.writeLong(createTime);
        parcel.writeByte((byte) (isLocal ? 1 : 0));
        parcel.writeLong(lastRead);
        parcel.writeString(chapterName);
        parcel.writeInt(chapterIndex);
        parcel.writeInt(pagePos);
        parcel.writeInt(pageStartCharIndex);
        parcel.writeLong(updateTime);
        parcel.writeInt(chapterNum);
        parcel.writeInt(newChapterCount);
        parcel.writeByte((byte) (finish ? 1 : 0));
        parcel.writeString(lastChapterName);
        parcel.writeByte((byte) (isChapterAutoBuy ? 1 : 0));
        parcel.writeByte((byte) (isBatchAutoBuy ? 1 : 0));
        parcel.writeString(altReadUrl);
    }

    /**
     * Reads fields in the order writeToParcel wrote them, and any non-zero byte becomes true.
     * Field initializers still run first, so resType comes back as -1 and the derived getters
     * recompute it.
     */
    protected CollectedBookBean(Parcel in) {
        bookId = in.readString();
        bookName = in.readString();
        author = in.readString();
        coverUrl = in.readString();
        readUrl = in.readString();
        introduction = in.readString();
        absolutePath = in.readString();
        createTime = in.readLong();
        isLocal = in.readByte() != 0;
        lastRead = in.readLong();
        chapterName = in.readString();
        chapterIndex = in.readInt();
        pagePos = in.readInt();
        pageStartCharIndex = in.readInt();
        updateTime = in.readLong();
        chapterNum = in.readInt();
        newChapterCount = in.readInt();
        finish = in.readByte() != 0;
        lastChapterName = in.readString();
        isChapterAutoBuy = in.readByte() != 0;
        isBatchAutoBuy = in.readByte() != 0;
        altReadUrl = in.readString();
    }

    public final boolean isChapterAutoBuy() {
        return isChapterAutoBuy;
    }

    public final void setChapterAutoBuy(boolean chapterAutoBuy) {
        isChapterAutoBuy = chapterAutoBuy;
    }

    public final boolean isBatchAutoBuy() {
        return isBatchAutoBuy;
    }

    public final void setBatchAutoBuy(boolean batchAutoBuy) {
        isBatchAutoBuy = batchAutoBuy;
    }

    /**
     * Debug summary of identity, location and read state only.
     */
    @Override
    public String toString() {
        return "bookId = " + bookId + ", absolutePath = " + absolutePath + ", readUrl = " + readUrl + ", lastReadTime =" + lastRead + ", isRead" + isRead();
    }
}
