/*
 * Plain holder for one split chapter entry: title, position, content, source, type and timestamp,
 * all public and all set by the constructor.
 */
package com.qd.smreader.bookread.text;

public final class SplitChapterItem {
	public SplitChapterItem(String title, long position, String content, String source, int type, long timestamp) {
		// Field initializers such as title = null run before this body, so the values passed in
		// are the ones that remain.
		this.title = title;
		this.position = position;
		this.content = content;
		this.source = source;
		this.type = type;
		this.timestamp = timestamp;
	}
	public int type;
	public String title = null;
	public long position;
	public String content = null;
	public String source = null;
	public long timestamp = 0;
}
