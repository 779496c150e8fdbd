/*
 * Mutable record of one note edit: row id, start and end times, kind, text content, chapter index
 * and book path. NoteSaveListener fills only the chapter index and content before passing it to
 * BookNoteWriter.addNote. The other fields keep their defaults, 0 or null, on that path.
 */
package com.qd.smreader.favorite.data;

/**
 * 笔记编辑记录
 * 
 */
public final class NoteEditRecord {

	private long startTime;
	private long endTime;
	private int kind;
	private String content = null;
	private int chapterIndex;
	/** The note's row id in the note table. */
	private int id;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public final int getKind() {
		return kind;
	}

	public final void setKind(int kind) {
		this.kind = kind;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final int getChapterIndex() {
		return chapterIndex;
	}

	public final void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	/** The book the note belongs to, under which a new note is stored. */
	private String bookPath;

	public final String getBookPath() {
		return bookPath;
	}

	public final void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}
}
