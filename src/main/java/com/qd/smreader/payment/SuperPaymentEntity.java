/*
 * Base payment entity holding flags, an extra object and a book type. It derives a book key from
 * the subclass's book id or, failing that, its price.
 */
package com.qd.smreader.payment;

import android.text.TextUtils;

import com.qd.smreader.util.AppUtils;

public abstract class SuperPaymentEntity implements PaymentEntity {
  protected int flags;
  private Object extra;
  private int bookType;

  /**
   * A non-empty book id wins. Otherwise the price is split on underscores and its second part is
   * used, e.g. "x_42_y" gives "42". An empty price, or one with no underscore, gives null.
   */
  @Override
  public final String getBookKey() {
    String bookKey = null;
    if (TextUtils.isEmpty(getBookId())){
      if (TextUtils.isEmpty(getPrice())){
        return bookKey;
      }
      String[] vendorChapterId = getPrice().split("_");
      if (vendorChapterId != null && vendorChapterId.length > 1) {
        bookKey = vendorChapterId[1];
      } else {
        return bookKey;
      }
    }else{
      bookKey = getBookId();
    }
    return bookKey;
  }

  @Override
  public final long getBookKeyAsLong() {
    // The key, which may be null, is passed to AppUtils.getLongPref as is.
    return AppUtils.getLongPref(getBookKey());
  }

  @Override
  public final Object getExtra() {
    return extra;
  }

  @Override
  public final void setExtra(Object object) {
    this.extra = object;
  }

  @Override
  public final int getFlags() {
    return flags;
  }

  @Override
  public final void setFlags(int flags) {
    this.flags = flags;
  }

  public final int getBookType() {
    return bookType;
  }

  @Override
  public final void setBookType(int bookType) {
    this.bookType = bookType;
  }

}
