/*
 * Holds one chapter title read from a book's title table; toString returns that title.
 */
package com.qd.smreaderlib.parser.umd;

public final class Chapter {
	private String text;
	@SuppressWarnings("unused") 
	private int index;

	public Chapter() {
	}

	public Chapter(String text) {
		this.text = text;
		this.index = 0;
	}

	@Override
	public final String toString() {
		return text;
	}

	public final String getText() {
		return text;
	}
}
