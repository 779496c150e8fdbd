/*
 * Maps a character index in the current text to a byte position in the source file by encoding the
 * text prefix with the selected charset and adding startOffset. Prefix byte counts are cached per
 * index and dropped whenever the text or encoding changes; startOffset is added after the lookup,
 * so changing it keeps the cache valid.
 */
package com.qd.smreaderlib.html;

import android.util.SparseIntArray;

import com.qd.smreaderlib.util.Logger;

/**
 * Char字节定位，比如“我”占多少个字节，与编码有关
 */
public final class CharLocator {
	private int encoding;
	private String text;
	private long startOffset = 0;// 起始位置
	private int cachedLength = -1;
	private SparseIntArray offsetCache = null;

	public final int getLength() {
		// Computed once per text; setText resets this cached value.
		if (cachedLength == -1) {
			if (text == null || text.length() == 0) {
				cachedLength = 0;
			} else {
				cachedLength = text.length();
			}
		}
		return cachedLength;
	}

	public final void setEncoding(int encoding) {
		this.encoding = encoding;
		offsetCache = null;
	}

	public final void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
		cachedLength = -1;
		offsetCache = null;
	}

	/**
	 * 根据char的index，获取文本text的字节位置
	 * 
	 * @return 锁定的字节开始点（正整数）
	 */
	public final long getByteLocation(int index) {
		long offset = 0;
		if (index == 0) {
			offset = startOffset;
		} else {
			if (offsetCache == null) {
				offsetCache = new SparseIntArray();
			}
			Integer _index = index;
			Integer length = null;
			if (offsetCache.indexOfKey(_index) >= 0) {
				length = offsetCache.get(_index);
			}
			if (length != null) {
				offset = length + startOffset;
			} else {
				length = 0;
				try {
					// -1 is logged and treated as 0, yet its result is cached under key -1.
					if (index == -1) {
						Logger.error("index error -1");
						index = 0;
					}
					// Example: text "我a", index 2, startOffset 100: GBK gives 3 bytes and returns
					// 103, UTF-8 gives 4 and returns 104.
					switch (encoding) {
					case 1: // 通用GBK编码
						length = text.substring(0, index).getBytes("GBK").length;
						break;
					case 2: // Unicode LE
						length = text.substring(0, index).getBytes("UTF-16LE").length;
						break;
					case 4: // Unicode BE
						length = text.substring(0, index).getBytes("UTF-16BE").length;
						break;
					case 3: // UTF-8
						length = text.substring(0, index).getBytes("utf8").length;
						break;
					case 5: // Big5
						length = text.substring(0, index).getBytes("Big5").length;
						break;
					// Any other code leaves length 0, so the result is just startOffset.
					default:
						Logger.info("getCharLocation() error code ....");
						break;
					}
				} catch (Exception e) {
					Logger.error(e);
				}
				// Failures, such as an index past the end of the text, are caught and cached as 0
				// too.
				offsetCache.put(_index, length);
				offset = length + startOffset;
			}
		}
		return offset;
	}
}
