package com.qd.smreader.payment;

import android.os.Parcelable;

/**
 * Payment data passed between screens as a Parcelable; which fields survive parceling depends on
 * the implementation.
 */
public interface PaymentEntity extends Parcelable {

  /**
   * 获取书籍的Id
   * 
   * @return
   */
  String getBookId();

  /**
   * 设置书籍的Id
   * 
   * @param bookId
   */
  void setBookId(String bookId);

  /**
   * 获取章节的Id
   * 
   * @return
   */
  String getChapterId();

  /**
   * 设置章节的Id
   * 
   * @param chapterId
   */
  void setChapterId(String chapterId);

  /**
   * 获取章节的Title
   * 
   * @return
   */
  String getTitle();

  /**
   * 设置章节的Title
   * 
   * @param title
   */
  void setTitle(String title);

  /**
   * 获取章节的价格
   * 
   * @return
   */
  String getPrice();

  /**
   * 设置章节的价格
   * 
   * @param price
   */
  void setPrice(String price);
  
  
  
  /**
   * 获取Url
   * 
   * @return
   */
  String getUrl();
  
  /**
   * 设置Url
   * @param url
   */
  void setUrl(String url);
  /**
   * 获取书籍封面
   * @return
   */
  String getCover();
  /**
   * 设置书籍封面
   * @param cover
   */
  void setCover(String cover);

  /**
   * 获取充值类型
   * 
   * @return
   */
  int getPayType();

  /**
   * 设置充值类型，
   * 
   * @param payType
   */
  void setPayType(int payType);
  /**
   * 获取描述
   * 
   * @return
   */
  String getDesc();
  /**
   * 设置描述
   * 
   * @param desc
   */
  void setDesc(String desc);

  int getCount();

 void setCount(int count);

  String getSubtitle();

 void setSubtitle(String subtitle);

  /**
   * Rank has no setter here; implementations fill it when reading from a parcel.
   */
  int getRank();
  /**
   * 来源标识
   */
  public String getSource();
  public void setSource(String source);
  /**
   * 关联ID
   */
  public String getExtraId();
  public void setExtraId(String extraId);
  /**
   * 支付完回退地址
   * @return
   */
  String getBackUrl();
  
  /**
   * 设置支付完回退地址
   * @param backUrl
   */
  void setBackUrl(String backUrl);

  /**
   * Label can only be set here; it has no getter.
   */
  void setLabel(String label);
  /**
   * 书籍唯一键
   * @return
   */
  String getBookKey();
  
  /**
   * Numeric form of getBookKey.
   */
  long getBookKeyAsLong();

  /**
   * 扩展字段
   */
  public Object getExtra();

  /**
   * 设置扩展字段
   * @param o
   */
  public void setExtra(Object o);

  /**
   * 流程状态
   */
  public int getStatus();
  public void setStatus(int status);
  
  /**
   * 标志位
   * @return
   */
  public int getFlags();
  public void setFlags(int flags);
  
  /**
   * 流程标识此 PaymentEntity 已经处理过
   */
  public void markShown();
  
  /**
   * 是否已经处理过了,相对应 markShown
   * @return
   */
  public boolean isShown();

  /**
   * 标记该 PaymentEntity 是否已经支付过了
   */
  boolean isPaid();
  public void setPaid(boolean paid);
  
  /**
   * 订单号
   */
  String getOrderNo();
  void setOrderNo(String orderNo);

  /**
   * 书籍类型（支付结果给出）
   */
  void setBookType(int bookType);
}
