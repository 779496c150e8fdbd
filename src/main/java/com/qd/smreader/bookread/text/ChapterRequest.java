/*
 * Mutable holder for one chapter to open in the text reader: its index, title, url, path, chapter
 * code and charge info, plus flags for loading, readiness, auto-scroll, animation and auto-play.
 * Two small codes sit alongside. The state field records the outcome and changes only through
 * markSucceeded and markFailed. The jump field records direction and changes only through
 * setJumpToNext and setJumpToPrevious. Neither code has a method that puts it back to 0. Every
 * field starts at null, 0 or false, and no setter checks its argument.
 */
package com.qd.smreader.bookread.text;

import com.qd.smreader.lib.netreader.NovelChargeInfo;

public final class ChapterRequest {
	private NovelChargeInfo	chargeInfo	= null;
	private int				index		= 0;
	private boolean			loaded		= false;
	private boolean			ready		= false;
	/**
	 * Outcome code: 1 after markSucceeded, -1 after markFailed, 0 before either. While it is 0,
	 * isSucceeded and isFailed both return false.
	 */
	private int				state		= 0;
	private String			title		= null;
	private String			url			= null;

	public final boolean isSucceeded() {
		return this.state == 1;
	}

	public final boolean isFailed() {
		return this.state == -1;
	}

	public final boolean isReady() {
		return this.ready;
	}

	public final void setReady(boolean b) {
		this.ready = b;
	}

	/**
	 * Calling markFailed later overwrites this, and the reverse holds too, because both write the
	 * same field.
	 */
	public final void markSucceeded() {
		this.state = 1;
	}

	public final void markFailed() {
		this.state = -1;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String str) {
		this.url = str;
	}

	public final boolean isLoaded() {
		return this.loaded;
	}

	public final void setLoaded(boolean z) {
		this.loaded = z;
	}

	public final NovelChargeInfo getChargeInfo() {
		return this.chargeInfo;
	}

	public final void setChargeInfo(NovelChargeInfo novelChargeInfo) {
		this.chargeInfo = novelChargeInfo;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String str) {
		this.title = str;
	}

	public final int getIndex() {
		return this.index;
	}

	public final void setIndex(int i) {
		this.index = i;
	}
	/** 1 jumps to the next chapter, -1 to the previous one, 0 neither. */
	private int				jump		= 0;
	private String			path		= null;
	private boolean			autoScroll	= false;
	private int				autoPlayBook	= 0;
	private boolean			needAnim	= false;
	private String			chapterCode	= null;

	/**
	 * setJumpToPrevious overrides this, and the reverse, since both write jump; isJumpToNext and
	 * isJumpToPrevious are never both true.
	 */
	public final void setJumpToNext() {
		this.jump = 1;
	}

	public final void setJumpToPrevious() {
		this.jump = -1;
	}

	public final boolean isJumpToNext() {
		return this.jump == 1;
	}

	public final boolean isJumpToPrevious() {
		return this.jump == -1;
	}

	/** The chapter file or pay address to open. */
	public final String getPath() {
		return this.path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final boolean isAutoScroll() {
		return this.autoScroll;
	}

	public final void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	public final int getAutoPlayBook() {
		return this.autoPlayBook;
	}

	public final void setAutoPlayBook(int autoPlayBook) {
		this.autoPlayBook = autoPlayBook;
	}

	public final boolean isNeedAnim() {
		return this.needAnim;
	}

	public final void setNeedAnim(boolean needAnim) {
		this.needAnim = needAnim;
	}

	/** The chapter code (a number as text) that a login flow opens the chapter by. */
	public final String getChapterCode() {
		return this.chapterCode;
	}

	public final void setChapterCode(String chapterCode) {
		this.chapterCode = chapterCode;
	}
}
