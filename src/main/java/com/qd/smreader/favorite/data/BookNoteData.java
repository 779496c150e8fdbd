/*
 * Serializable note record. It holds a book path and file name, and position data: percent, start
 * and end position, offset, chapter index and name, location, and section and actual offsets. It
 * also holds the noted text and label, a display time string, and a checked flag used for list
 * selection. BookNoteAdapter reads path, file name, source type, content, time and percent to fill
 * a row, and toggles checked from its check box. NoteSaveListener reads chapterIndex when saving
 * an edit. Apart from getTitle, every accessor stores or returns its field unchanged.
 */
package com.qd.smreader.favorite.data;

import java.io.Serializable;

/**
 * 笔记
 *
 */
public class BookNoteData implements Serializable {

    private String path = null;
    private int percent = 0;
    private long timestamp = 0;
    private String title = null;
    private long lastModified;
    private int type;
    private String fileName = null;
    private int position = 0;
    private String chapterName = null;
    private String summary = null;
    private int state = 0;
    private String label = null;
    /**
     * The time is kept as a string; BookNoteAdapter passes it to PrettyDateFormat.format for
     * display.
     */
    private String time = null;
    private int order = 0;
    private long startPos = 0;
    private long endPos = 0;
    private int offset = 0;
    private String content = null;
    /**
     * Defaults to 0, unlike BookMarkData's -1. NoteSaveListener copies it into the NoteEditRecord
     * of an edited note.
     */
    private int chapterIndex;

    /**
     * Row selection state for edit mode. It starts false, is flipped by BookNoteAdapter's check
     * click handler, and is read back to restore the check view whenever a row is rebound.
     */
    private boolean checked = false;
    /**
     * Source type. For .txt or .gif paths, BookNoteAdapter strips leading spaces from the file
     * name only when this is 0.
     */
    private int sourceType;
    private long location;
    private int sectOffset;
    private int actualOffset;

    /**
     * Fixed type code and format version, the same for every instance and written out with it on
     * serialization.
     */
    private final int typeCode = 10001;

    private final int version = 7;
    private int reserved = 0;
    private int unused = 0;

    /**
     * In BookNoteAdapter, rows whose NdbRef type is not 201 call endsWith or substring on this
     * path directly.
     */
    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final int getPercent() {
        return percent;
    }

    public final void setPercent(int percent) {
        this.percent = percent;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns null both when no title is set and when the stored title is the literal text "null".
     * Otherwise it returns the title with surrounding whitespace trimmed, e.g. "  Ch 1 " gives "Ch
     * 1".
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

    public final long getLastModified() {
        return lastModified;
    }

    public final void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final String getChapterName() {
        return chapterName;
    }

    public final void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getTime() {
        return time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final int getOrder() {
        return order;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final long getStartPos() {
        return startPos;
    }

    public final void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public final long getEndPos() {
        return endPos;
    }

    public final void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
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

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final int getSourceType() {
        return sourceType;
    }

    public final void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /** The note table's id, color, page_index, mark_text and remark columns. */
    private int id;
    private int colorIndex;
    private int pageIndex;
    private String markText;
    private String remark;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getColorIndex() {
        return colorIndex;
    }

    public final void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final void setMarkText(String markText) {
        this.markText = markText;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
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
}
