/*
 * Parcelable result record: a status code, message and URL, descriptive fields (author, publisher,
 * price, cover and image URLs and others), a string map of extras, tags and a list of PayItem.
 * writeToParcel and the Parcel constructor handle the same fields in the same order. error, title,
 * name and items are outside that sequence, so they come back null after a parcel round trip. Some
 * values exist only as extras under fixed keys: the default URL, book type, status and order id.
 * runOnUi hands a result to ResultDialogRunnable on an activity's UI thread.
 */
package com.qd.smreader.common;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResultMessage implements Parcelable {
	private int code;// 状态码
    private String message;// 简短描述
    private String url;// 地址
    private String summary;// 摘要
    private int priority;// 优先级
    private String icon;// 图标
    /**
     * Created with the object; the Parcel constructor fills this same map through readMap.
     */
    private HashMap<String, String> extras = new HashMap<String, String>();// 附加
    private int type = 0;// 类别
    private String description;// 描述
    private List<String> tags = new ArrayList<String>();// 标签
    private String subtitle;// 副标题
    private String author;// 作者
    private String date;// 日期
    private String publisher;// 出版商
    private Exception error;
    private String title;
    private String name;
    /**
     * Not parceled, and null until setItems is called.
     */
    private List<ResultItem> items;
	
	public ResultMessage(int code) {
		this.code = code;
	}
	
	public ResultMessage(String message, String url) {
		// The code is always set to -12 here, whatever the caller passes.
		this.code = -12;
		this.message = message;
		this.url = url;
	}
	
	/**
	 * Field initializers run before this body, so extras, tags and payItems already exist when the
	 * reads start. Each read mirrors writeToParcel one for one, so a new field must go at the same
	 * position in both.
	 */
	public ResultMessage(Parcel source) {
		code = source.readInt();
		message = source.readString();
		url = source.readString();
		summary = source.readString();
		priority = source.readInt();
		icon = source.readString();
		source.readMap(extras, getClass().getClassLoader());
		type = source.readInt();
		description = source.readString();
		source.readStringList(tags);
		subtitle = source.readString();
		author = source.readString();
		date = source.readString();
		publisher = source.readString();
		// Replaces the initial payItems with the list that readArrayList builds.
		payItems = source.readArrayList(getClass().getClassLoader());
		price = source.readString();
		imageUrl = source.readString();
		detailUrl = source.readString();
		coverUrl = source.readString();
		subject = source.readString();
		// this. is needed because the parameter named source shadows the field.
		this.source = source.readString();
		remark = source.readString();
	}

	public int getCode() {
		return code;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Because the value lives in extras, it travels with that map through the parcel, and putExtra
	 * with the key "__default_url" overwrites it.
	 */
	public String getDefaultUrl() {
		return extras.get("__default_url");
	}
	
	public void setDefaultUrl(String url) {
		 extras.put("__default_url", url);
	}
	
	public void putExtra(String key, String value) {
		extras.put(key, value);
	}
	
	public HashMap<String, String> getExtras() {
		// Returns the live map, so changes to it change this object.
		return extras;
	}

	/** The paid book's type from the "bookType" extra, 0 when absent. */
	public int getBookType() {
		String value = extras.get("bookType");
		try {
			// " 3 " gives 3, while "x" or a missing key gives 0.
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The pay server's status of a failed reply (the "status" extra). */
	public String getErrorCode() {
		return extras.get("status");
	}

	/** The order number from the "orderId" extra. */
	public String getOrderId() {
		return extras.get("orderId");
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public String getDescription() {
		return description;
	}
	
	public List<String> getTags() {
		return tags;
	}
	
	public void addTag(String tag) {
		tags.add(tag);
	}
	
	public String getSummary() {
		return summary;
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getPublisher() {
		return publisher;
	}
	
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	
	/**
	 * Android finds this static field by name when it rebuilds a ResultMessage from a Parcel.
	 */
	public static final Parcelable.Creator<ResultMessage> CREATOR = new ResultMessageCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must stay identical to the read order in the Parcel constructor.
		dest.writeInt(code);
		dest.writeString(message);
		dest.writeString(url);
		dest.writeString(summary);
		dest.writeInt(priority);
		dest.writeString(icon);
		dest.writeMap(extras);
		dest.writeInt(type);
		dest.writeString(description);
		dest.writeStringList(tags);
		dest.writeString(subtitle);
		dest.writeString(author);
		dest.writeString(date);
		dest.writeString(publisher);
		// writeList needs each PayItem to be a type that Parcel.writeValue supports.
		dest.writeList(payItems);
		dest.writeString(price);
		dest.writeString(imageUrl);
		dest.writeString(detailUrl);
		dest.writeString(coverUrl);
		dest.writeString(subject);
		dest.writeString(source);
		dest.writeString(remark);
	}
	
	/**
	 * Plain key, value and detail holder used by items. It is not Parcelable, and items is not
	 * written to the parcel.
	 */
	public static final class ResultItem {
		public String key;
		public String value;
		public String detail;
	}
	/**
	 * Although declared after the constructors, this initializer still runs before any constructor
	 * body.
	 */
	private ArrayList<PayItem> payItems = new ArrayList<PayItem>();
	
	private String price;
	private String imageUrl;
	private String detailUrl;
	private String coverUrl;
	private String subject;
	private String source;
	private String remark;
	
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getSource() {
		return source;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	/**
	 * Can be called from any thread, because the runnable runs on parent's UI thread.
	 */
	public static void runOnUi(Activity parent, ResultMessage result) {
		parent.runOnUiThread(new ResultDialogRunnable(result, parent));
	}
	
	public Exception getError() {
		return error;
	}
	
	public void setError(Exception error) {
		this.error = error;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public List<ResultItem> getItems() {
		return items;
	}
	
	public void setItems(List<ResultItem> items) {
		this.items = items;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public ArrayList<PayItem> getPayItems() {
		return payItems;
	}
	
	public void setPayItems(ArrayList<PayItem> payItems) {
		this.payItems = payItems;
	}
	
	public String getPrice() {
		return price;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getDetailUrl() {
		return detailUrl;
	}
	
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	
}
