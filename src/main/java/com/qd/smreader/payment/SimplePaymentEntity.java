/*
 * Field-backed payment entity that travels between activities as a Parcelable. writeToParcel and
 * the Parcel constructor must agree on field order: eight strings, three ints, five strings, then
 * flags. status, shown, paid and the inherited extra and bookType are not parcelled. A received
 * copy therefore starts with status -1, shown and paid false, extra null and bookType 0.
 */
package com.qd.smreader.payment;

import android.os.Parcel;
import android.os.Parcelable;

public final class SimplePaymentEntity extends SuperPaymentEntity {
  /**
   * Android looks up this static field by name to rebuild parcelled instances.
   */
  public static final Parcelable.Creator<SimplePaymentEntity> CREATOR = new SimplePaymentEntityCreator();
  private int                          payType   = 0;
  /**
   * -1 until setStatus is called; not parcelled, so every unparcelled copy is back at -1.
   */
  private int                          status    = -1;
  // 支付完回退的Url
  private String                       backUrl;
  /**
   * Has a setter but no getter in this class, yet it still travels in the parcel.
   */
  private String                       label;
  private String                       bookId;
  private String                       chapterId;
  private String                       title;
  private String                       price;
  private String                       url;
  private String                       cover;
  private String                       desc;
  private String                       subtitle;
  private String                       source;
  private String                       extraId;
  private int                          count;
  /**
   * Only a getter exists, so after construction only the parcel sets it.
   */
  private int                          rank;
  private String                       orderNo;
  /**
   * Set by markShown and never cleared in this class; not parcelled.
   */
  private boolean                      shown     = false;
  /**
   * Not parcelled, so a received copy always reads as unpaid.
   */
  private boolean                      paid      = false;

  public SimplePaymentEntity() {
    super();
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; any mismatch would shift every
   * later field.
   */
  public SimplePaymentEntity(Parcel in) {
    super();
    this.bookId = in.readString();
    this.chapterId = in.readString();
    this.title = in.readString();
    this.price = in.readString();
    this.url = in.readString();
    this.cover = in.readString();
    this.desc = in.readString();
    this.subtitle = in.readString();
    this.payType = in.readInt();
    this.count = in.readInt();
    this.rank = in.readInt();
    this.source = in.readString();
    this.extraId = in.readString();
    this.backUrl = in.readString();
    this.label = in.readString();
    this.orderNo = in.readString();
    // Read last because it is written last; it fills the parent's protected field.
    this.flags = in.readInt();
  }

  @Override
  public String getBookId() {
    return bookId;
  }

  @Override
  public void setBookId(String bookId) {
    this.bookId = bookId;
  }

  @Override
  public String getChapterId() {
    return chapterId;
  }

  @Override
  public void setChapterId(String chapterId) {
    this.chapterId = chapterId;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public String getPrice() {
    return price;
  }

  @Override
  public void setPrice(String price) {
    this.price = price;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public String getCover() {
    return cover;
  }

  @Override
  public void setCover(String cover) {
    this.cover = cover;
  }

  @Override
  public int getPayType() {
    return payType;
  }

  @Override
  public void setPayType(int payType) {
    this.payType = payType;
  }

  @Override
  public String getDesc() {
    return desc;
  }

  @Override
  public void setDesc(String desc) {
    this.desc = desc;
  }

  @Override
  public int getCount() {
    return count;
  }

  @Override
  public void setCount(int count) {
    this.count = count;
  }

  @Override
  public String getSubtitle() {
    return subtitle;
  }

  @Override
  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  @Override
  public int getRank() {
    return rank;
  }

  @Override
  public String getSource() {
    return source;
  }

  @Override
  public void setSource(String source) {
     this.source = source;
  }

  @Override
  public String getExtraId() {
    return extraId;
  }

  @Override
  public void setExtraId(String extraId) {
    this.extraId = extraId;
  }

  @Override
  public String getBackUrl() {
    return backUrl;
  }

  @Override
  public void setBackUrl(String backUrl) {
    this.backUrl = backUrl;
  }

  @Override
  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public String getOrderNo() {
    return orderNo;
  }

  @Override
  public void setOrderNo(String orderNo) {
    this.orderNo = orderNo;
  }

  @Override
  public int describeContents() {
    // 0 declares that the parcel carries no file descriptors.
    return 0;
  }

  /**
   * The flags parameter holds Android's write flags. The entity's own flags field is written
   * separately through this.flags.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(bookId);
    dest.writeString(chapterId);
    dest.writeString(title);
    dest.writeString(price);
    dest.writeString(url);
    dest.writeString(cover);
    dest.writeString(desc);
    dest.writeString(subtitle);
    dest.writeInt(payType);
    dest.writeInt(count);
    dest.writeInt(rank);
    dest.writeString(source);
    dest.writeString(extraId);
    dest.writeString(backUrl);
    dest.writeString(label);
    dest.writeString(orderNo);
    dest.writeInt(this.flags);
  }

  @Override
  public int getStatus() {
    return status;
  }

  @Override
  public void setStatus(int status) {
    this.status = status;
  }

  @Override
  public void markShown() {
    this.shown = true;
  }

  @Override
  public boolean isShown() {
    return this.shown;
  }

  @Override
  public void setPaid(boolean paid) {
    this.paid = paid;
  }

  @Override
  public boolean isPaid() {
    return paid;
  }

}
