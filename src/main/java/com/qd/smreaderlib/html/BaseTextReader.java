/*
 * Shared base for TextReader implementations, holding the file path, a starting offset, the
 * buffered reader that subclasses open, and a list of mark positions.
 */
package com.qd.smreaderlib.html;

import java.io.IOException;
import java.util.LinkedList;

public abstract class BaseTextReader implements TextReader {
	protected long offset = 0; // 起始偏移点
	protected String path = null;
	protected BufferedFile reader = null;
	protected LinkedList<Long> marks;

	public BaseTextReader(String path, long offset) {
		this.path = path;
		this.offset = offset;
		marks = new LinkedList<Long>();
	}

	// TextReader interface implement
	@Override
	public final long getLength() throws IOException {
		// Assumes a subclass has set reader; unlike getPosition, these two have no null check.
		return reader.length();
	}

	@Override
	public final long getCapacity() {
		return reader.getCapacity();
	}

	@Override
	public final long getPosition() {
		return reader != null ? reader.getFilePointer() : 0;
	}
}
