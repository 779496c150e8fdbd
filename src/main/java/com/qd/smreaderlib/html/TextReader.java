/*
 * Contract for reading text from a file in chunks, with seeking, page offsets, mark counts and
 * reporting of length, capacity and position.
 */
package com.qd.smreaderlib.html;

import java.io.IOException;

public interface TextReader {
	public String readString() throws IOException;

	public StringBuffer readBuffer() throws IOException;

	public String getName();

	public long getLength() throws IOException;

	public long getCapacity();
	
	public long getPageOffset() throws IOException;

	public long getMarkCount();

	public void seekTo(long offset, boolean loadString) throws IOException;
	
	public void reset();
	
	public long getPosition();
}
