/*
 * Serializable bookmark record holding a book path, offset, percent, chapter index, flags, label
 * and summary. Some setters write a pair of fields, and the matching getter reads the second field
 * of the pair. setPath fills path and path2, and getPath returns path2. setSummary fills summary
 * and content, and getSummary returns content. setLabel fills label and title.
 */
package com.qd.smreader.favorite.data;

import java.io.Serializable;

/**
 * 书签
 * 
 */
public class BookMarkData implements Serializable {
	private String path = null;
	private int offset = 0;
	private long timestamp = 0;
	private String title = null;
	private int reserved = 0;
	private String reservedText = null;
	private int flags;
	private int percent = 0;
	private String summary = null;
	/**
	 * Starts at -1, so a bookmark whose chapter index was never set reads back as -1.
	 */
	private int chapterIndex = -1;

	private int type = 1;
	private int state = 0;
	private long time = 0;
	private String label = null;
	private String content = null;
	private String path2 = null;

	public final String getPath() {
		return path2;
	}

	public final void setPath(String path) {
		this.path2 = path;
		this.path = path;
	}

	public final int getOffset() {
		return offset;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * The timestamp has no getter here; the readable time is the separate field written by
	 * setTime.
	 */
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
		this.title = label;
	}

	public final long getTime() {
		return time;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final int getPercent() {
		return percent;
	}

	public final void setPercent(int percent) {
		this.percent = percent;
	}

	public final String getSummary() {
		return content;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
		this.content = summary;
	}

	public final int getChapterIndex() {
		return chapterIndex;
	}

	public final void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}
}
