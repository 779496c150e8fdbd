/*
 * Serializable reading-history record for one book: path, key, position (offset, chapter index and
 * name, location, section and actual offsets), percent, title, update time, site and book ids,
 * read type, url and display icon. Identity rests on the key. hashCode uses only the key, and
 * equals first requires equal keys before comparing a fixed subset of the other fields.
 * setProgress, setTime and setReadTime write the same fields as setPercent and setUpdateTime. Most
 * other accessors store or return their field unchanged; getTitle filters a missing or literal
 * "null" title.
 */
package com.qd.smreader.favorite.data;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 阅读历史
 * 
 * 
 */
public class HistoryData implements Serializable {

	private final int typeCode = 10001;
	private final int version = 7;
	private int flags;
	private int rank = 0;
	private int chapterIndex;
	private String content = null;
	private int type;
	private String label;
	private String key;
	private String path;
	private long updateTime;
	private long timestamp;
	private String title;
	private int extra;
	private int offset;
	private int state;
	private int percent;
	private String summary = null;
	/**
	 * The kind starts at 1 and takes part in equals.
	 */
	private int kind = 1;

	private String unusedText3;
	private String unusedText2;
	private String unusedText;

	private String path2;
	private Drawable icon;

	private long location;
	private int sectOffset;
	private int actualOffset;
	private String chapterName;
	private String bookId;
	private String siteId;
	private int siteFlag;
	private int bookmarkType;
	private int source;

	/**
	 * Equal only when the other object is a HistoryData with the same key (two null keys match)
	 * and every field in the chain below matches. The icon is compared by reference. The chain
	 * leaves out timestamp, extra, location, sectOffset, actualOffset, chapterName, bookId,
	 * siteId, siteFlag, bookmarkType, source, url, readType, fileType and author, so two records
	 * that differ only in those fields are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean equals = false;
		if (obj instanceof HistoryData && equalsNullable(key, ((HistoryData) obj).key)) {
			if (obj instanceof HistoryData) {
				final HistoryData otherHistory = (HistoryData) obj;
				// The && chain stops at the first mismatch. The string fields go through
				// equalsNullable, so a null on one side and a value on the other is unequal.
				equals = equalsNullable(path, otherHistory.path)
						&& offset == otherHistory.offset
						&& equalsNullable(title, otherHistory.title)
						&& updateTime == otherHistory.updateTime
						&& flags == otherHistory.flags
						&& equalsNullable(unusedText, otherHistory.unusedText)
						&& equalsNullable(path2, otherHistory.path2)
						&& icon == otherHistory.icon
						&& type == otherHistory.type
						&& equalsNullable(label, otherHistory.label)
						&& equalsNullable(content, otherHistory.content)
						&& percent == otherHistory.percent
						&& equalsNullable(summary, otherHistory.summary)
						&& chapterIndex == otherHistory.chapterIndex
						&& state == otherHistory.state
						&& kind == otherHistory.kind
						&& otherHistory.typeCode == typeCode
						&& otherHistory.version == version
						&& equalsNullable(unusedText2, otherHistory.unusedText2)
						&& equalsNullable(unusedText3, otherHistory.unusedText3)
						&& rank == otherHistory.rank;
			}
		}

		return equals;
	}

	/**
	 * Hashes only the key, which keeps equal objects on equal hash codes because equals requires
	 * equal keys. A null key hashes to 0.
	 */
	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}

	/**
	 * Null-aware string match: both null gives true, exactly one null gives false, and otherwise
	 * String.equals decides. For example, (null, "a") is false and (null, null) is true.
	 */
	private static boolean equalsNullable(String first, String second) {
		return first != null && second != null ? first.equals(second) : first == null && second == null;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final int getOffset() {
		return offset;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Returns null when no title is set or the stored title is the literal text "null". Otherwise
	 * it returns the title trimmed, e.g. " Book " gives "Book".
	 */
	public final String getTitle() {
		if (title != null && !title.equals("null")) {
			return title.trim();
		}

		return null;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final long getUpdateTime() {
		return updateTime;
	}

	public final void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	public final String getUnusedText() {
		return unusedText;
	}

	public final void setUnusedText(String unusedText) {
		this.unusedText = unusedText;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final int getPercent() {
		return percent;
	}

	public final void setPercent(int percent) {
		this.percent = percent;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * The key feeds both equals and hashCode, so changing it while the object sits in a HashSet or
	 * HashMap leaves the entry under its old hash.
	 */
	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final int getChapterIndex() {
		return chapterIndex;
	}

	public final void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final int getKind() {
		return kind;
	}

	public final void setKind(int kind) {
		this.kind = kind;
	}

	public final int getExtra() {
		return extra;
	}

	public final void setExtra(int extra) {
		this.extra = extra;
	}

	public final long getLocation() {
		return location;
	}

	public final void setLocation(long location) {
		this.location = location;
	}

	public final int getSectOffset() {
		return sectOffset;
	}

	public final void setSectOffset(int sectOffset) {
		this.sectOffset = sectOffset;
	}

	public final int getActualOffset() {
		return actualOffset;
	}

	public final void setActualOffset(int actualOffset) {
		this.actualOffset = actualOffset;
	}

	public final String getChapterName() {
		return chapterName;
	}

	public final void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public final String getBookId() {
		return bookId;
	}

	public final void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public final String getSiteId() {
		return siteId;
	}

	public final void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public final int getSiteFlag() {
		return siteFlag;
	}

	public final void setSiteFlag(int siteFlag) {
		this.siteFlag = siteFlag;
	}

	public final int getBookmarkType() {
		return bookmarkType;
	}

	public final void setBookmarkType(int bookmarkType) {
		this.bookmarkType = bookmarkType;
	}

	public final int getSource() {
		return source;
	}

	public final void setSource(int source) {
		this.source = source;
	}

	/** The progress is the percent read. */
	public final void setProgress(int progress) {
		this.percent = progress;
	}

	/** The time of the read is the update time. */
	public final void setTime(long time) {
		this.updateTime = time;
	}

	/**
	 * Same effect as setTime: both overwrite updateTime, which equals compares, so the last call
	 * of either wins.
	 */
	public final void setReadTime(long time) {
		this.updateTime = time;
	}
	private String url;
	/**
	 * Starts at -1, so a history that is never given a read type reports none.
	 */
	private int readType = -1;
	private int fileType;

	/** The address the book was opened from, with its volatile parameters stripped. */
	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/** 0 read online, 1 comic, 2 book, 3 magazine, -1 none. */
	public final int getReadType() {
		return readType;
	}

	public final void setReadType(int readType) {
		this.readType = readType;
	}

	public final int getFileType() {
		return fileType;
	}

	public final void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/** The book's author, as the reader knew it when the history was written. */
	private String author;

	public final void setAuthor(String author) {
		this.author = author;
	}
}
