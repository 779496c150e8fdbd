/*
 * Holds metadata, the chapter list and file locations for one EPUB book, filled in through setters
 * by the code that parses it. Description text accumulates by appending to an initial empty
 * string. The chapter list is replaced only by a non-empty list: a later null or empty list keeps
 * the earlier chapters, and getChapters returns null until a non-empty list has been set.
 */
package com.qd.smreader.bookread.epub;

import java.util.List;

public final class EpubBook {
    /**
     * Package-private, so only code in this package creates a book, passing its file path.
     */
    EpubBook(String path) {
        this.path = path;
    }

    private String title;

    private String author;

    private String description = "";

    private String publisher = "";

    private String language;

    private String date;

    private String subject;

    private String cover;

    private List<EpubChapter> chapters;

    private String path;

    private String tocPath;

    private String coverPath;

    private String opfPath = null;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final void appendDescription(String text) {
        // Pieces are joined with no separator, so callers supply any spacing.
        this.description = this.description + text;
    }

    public final void setPublisher(String publisher) {
        this.language = publisher;
    }

    public final void setLanguage(String language) {
        this.date = language;
    }

    public final void setDate(String date) {
        this.subject = date;
    }

    public final void setSubject(String subject) {
        this.cover = subject;
    }

    public final List<EpubChapter> getChapters() {
        return this.chapters;
    }

    public final void setChapters(List<EpubChapter> chapters) {
        if (chapters != null && chapters.size() > 0) {
            this.chapters = chapters;
        }
    }

    public final String getPath() {
        return this.path;
    }

    public final String getTocPath() {
        return tocPath;
    }

    public final void setTocPath(String tocPath) {
        this.tocPath = tocPath;
    }

    public final String getCoverPath() {
        return coverPath;
    }

    public final void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public final void setOpfPath(String opfPath) {
        this.opfPath = opfPath;
    }
}
