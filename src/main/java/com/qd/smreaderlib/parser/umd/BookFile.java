/*
 * Holds the state shared by a parsed book: a reader over the source file, chapter titles, the list
 * of data sections with their file offsets and lengths, one separate picture section, metadata
 * strings and an offsets table. A subclass fills these fields while parsing. The methods here read
 * them back or copy the picture bytes out of the file.
 */
package com.qd.smreaderlib.parser.umd;

import java.io.IOException;
import java.util.ArrayList;

abstract class BookFile {
	public enum BookType {
		BookType_Text, BookType_Photo, BookType_Cartoon
	};

	protected UmdFileReader reader = new UmdFileReader();
	protected ChapterCollection chapters = new ChapterCollection();
	protected ArrayList<Section> sections = new ArrayList<Section>();
	/**
	 * Parsing fills this with the position and size of the single picture block; a length of zero
	 * or less makes savePhoto return false.
	 */
	protected Section currentSection = new Section();	
	protected String filePath;
	protected String title;
	protected String vendor;
	protected String genre;
	protected String author;
	protected String year;
	protected String month;
	protected String day;
	protected String publisher;
	/**
	 * Entries read from the file's offsets block; getOffset needs this set by parsing first.
	 */
	public int[] offsets;
	protected BookType bookType;
	protected int pageCount;

	public String getTitle() {
		return title;
	}

	final class Section {
		private int offset;
		private int length;

		public final int getOffset() {
			return offset;
		}

		public final int getLength() {
			return length;
		}

		public final void setOffset(int value) {
			offset = value;

		}

		public final void setLength(int value) {
			length = value;

		}

	}
	
	/**
	 * Reopens the source file, moves to the picture section and copies its bytes to fileName plus
	 * ".jpg". The seek is relative, but the file was just opened at position zero, so it lands on
	 * the stored absolute offset.
	 */
	public boolean savePhoto(String fileName) throws IOException {
		boolean result = true;
		if (reader.open(filePath)) {
			String jpgPath = fileName + ".jpg";
			reader.seek(currentSection.getOffset(), 1); 
			if (currentSection.getLength() <= 0) {
				result = false;
				reader.close();
			}
			else {					
				reader.writeToFile(jpgPath, currentSection.getLength());
				reader.close();
			}
		}
		return result;
	}

	public int getChapterCount() {
		int count = chapters.size();
		if (count > 0) {
			return count;
		} else {
			return 0;
		}
	}

	public int getSectionCount() {
		int count = sections.size();
		if (count > 0) {
			return count;
		} else {
			return 0;
		}
	}

	public ChapterCollection getChapters() {
		return chapters;
	}

	/**
	 * Returns -1 for any index outside the table instead of throwing, so callers can detect a
	 * missing entry.
	 */
	public int getOffset(int index) {
		if (index < 0) {
			return -1;
		}
		if (index < offsets.length) {
			return offsets[index];
		} else {
			return -1;
		}
	}

	public BookType getBookType() {
		return bookType;
	}
}
