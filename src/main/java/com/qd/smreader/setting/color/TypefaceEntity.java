/*
 * Holds one font offered on the typeface screen and carries it through the payment code as a
 * SuperPaymentEntity and through Parcels. Most members get or set one field. The chapter, shown
 * and paid members return fixed values and store nothing. Equality and hashing use only bookId,
 * price, url, payType and title. The Parcel constructor reads fields in exactly the order that
 * writeToParcel writes them.
 */
package com.qd.smreader.setting.color;

import android.os.Parcel;
import android.os.Parcelable;

import com.qd.smreader.payment.SuperPaymentEntity;

public class TypefaceEntity extends SuperPaymentEntity {

    private String bookId;
    private String title;
    private String price;
    private String url;
    private String desc;
    private String subtitle;
    private String fontPath;
    private String cover;
    private String fontUrl;
    private int payType;
    private int count;
    private int fileSize;
    private int fontId;
    private int rank;
    private int usageCount;
    /**
     * Stays -1 until set; unlike status, it is parceled.
     */
    private int stateFlag = -1;
    private String source;
    private String extraId;
    private String backUrl;
    private String label;
    private String orderNo;

    /**
     * Stays -1 until setStatus is called; status is not written to the parcel, so a copy rebuilt
     * from a Parcel starts at -1 again.
     */
    private int status = -1;

    @Override
    public final int getStatus() {
        return status;
    }

    @Override
    public final void setStatus(int status) {
        this.status = status;
    }

    @Override
    public final String getBookId() {
        return bookId;
    }

    @Override
    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /** The font's name: its title. */
    public final String getName() {
        return title;
    }

    /**
     * Returns title, the same as getName and getTitle.
     */
    public final String getFontName() {
        return title;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Always null; setChapterId below stores nothing, so a font carries no chapter.
     */
    @Override
    public final String getChapterId() {
        return null;
    }

    @Override
    public final void setChapterId(String chapterId) {

    }

    /**
     * Always false, and markShown does nothing, so calling it never changes this result.
     */
    @Override
    public final boolean isShown() {
        return false;
    }

    @Override
    public final void markShown() {

    }

    @Override
    public final String getPrice() {
        return price;
    }

    @Override
    public final void setPrice(String price) {
        this.price = price;
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Ignores its argument; isPaid below returns false whatever was set.
     */
    @Override
    public final void setPaid(boolean paid) {
    }

    @Override
    public final boolean isPaid() {
        return false;
    }

    public final String getFontPath() {
        return fontPath;
    }

    public final void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    @Override
    public final String getCover() {
        return cover;
    }

    @Override
    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final String getFontUrl() {
        return fontUrl;
    }

    public final void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    @Override
    public final String getDesc() {
        return desc;
    }

    @Override
    public final void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public final String getSubtitle() {
        return subtitle;
    }

    @Override
    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public final int getPayType() {
        return payType;
    }

    @Override
    public final void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final void setCount(int count) {
        this.count = count;
    }

    public final int getFileSize() {
        return fileSize;
    }

    public final void setFileSize(int sizeBytes) {
        this.fileSize = sizeBytes;
    }

    public final int getFontId() {
        return fontId;
    }

    public final void setFontId(int fontId) {
        this.fontId = fontId;
    }

    /**
     * This class has no setter for it; here rank is filled only by the Parcel constructor.
     */
    @Override
    public final int getRank() {
        return rank;
    }

    public final int getUsageCount() {
        return usageCount;
    }

    public final void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    public final int getStateFlag() {
        return stateFlag;
    }

    public final void setStateFlag(int stateFlag) {
        this.stateFlag = stateFlag;
    }

    @Override
    public final String getSource() {
        return source;
    }

    @Override
    public final void setSource(String source) {
        this.source = source;

    }

    @Override
    public final String getExtraId() {
        return extraId;
    }

    @Override
    public final void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    @Override
    public final String getBackUrl() {
        return backUrl;
    }

    @Override
    public final void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    /**
     * label is stored and written to the parcel but has no getter here.
     */
    @Override
    public final void setLabel(String label) {
        this.label = label;
    }

    @Override
    public final String getOrderNo() {
        return orderNo;
    }

    @Override
    public final void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Uses the same five fields as equals, so equal entities always hash alike; each null field
     * counts as 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Example: with all four strings null and payType 2, result goes 31, 961, 29791, then
        // 29791*31+2 = 923523, then 923523*31 = 28629213.
        result = prime * result + ((bookId == null) ? 0 : bookId.hashCode());
        result = prime * result + ((price == null) ? 0 : price.hashCode());
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        result = prime * result + (payType);
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires exactly the same class, so an instance of a subclass never equals a
        // TypefaceEntity.
        if (getClass() != obj.getClass())
            return false;
        // fontId, fontPath and the other unlisted fields are ignored, so two entries that differ
        // only in fontId compare equal.
        TypefaceEntity other = (TypefaceEntity) obj;
        if (bookId == null) {
            if (other.bookId != null)
                return false;
        } else if (!bookId.equals(other.bookId))
            return false;
        if (price == null) {
            if (other.price != null)
                return false;
        } else if (!price.equals(other.price))
            return false;
        if (url == null) {
            if (other.url != null)
                return false;
        } else if (!url.equals(other.url))
            return false;
        if (payType != other.payType)
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        return true;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public TypefaceEntity() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them; status is not read and keeps
     * -1.
     */
    public TypefaceEntity(Parcel source) {
        bookId = source.readString();
        title = source.readString();
        price = source.readString();
        url = source.readString();
        fontPath = source.readString();
        cover = source.readString();
        fontUrl = source.readString();
        desc = source.readString();
        subtitle = source.readString();
        payType = source.readInt();
        count = source.readInt();
        fileSize = source.readInt();
        fontId = source.readInt();
        rank = source.readInt();
        usageCount = source.readInt();
        stateFlag = source.readInt();
        // this. is needed because the Parcel parameter is also named source.
        this.source = source.readString();
        extraId = source.readString();
        backUrl = source.readString();
        label = source.readString();
        orderNo = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor; a new field has to go at
        // the same position in both.
        dest.writeString(bookId);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeString(url);
        dest.writeString(fontPath);
        dest.writeString(cover);
        dest.writeString(fontUrl);
        dest.writeString(desc);
        dest.writeString(subtitle);
        dest.writeInt(payType);
        dest.writeInt(count);
        dest.writeInt(fileSize);
        dest.writeInt(fontId);
        dest.writeInt(rank);
        dest.writeInt(usageCount);
        dest.writeInt(stateFlag);
        dest.writeString(source);
        dest.writeString(extraId);
        dest.writeString(backUrl);
        dest.writeString(label);
        dest.writeString(orderNo);
    }

    /**
     * Creator that Android uses to rebuild TypefaceEntity instances from a Parcel.
     */
    public static final Parcelable.Creator<TypefaceEntity> CREATOR = new TaskProgressListener();

}
