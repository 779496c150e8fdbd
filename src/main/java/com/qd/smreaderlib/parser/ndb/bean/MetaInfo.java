/*
 * Holds one book's descriptive metadata as a mutable bean: each field is filled by its own final
 * setter, in any order, with no validation.
 */
package com.qd.smreaderlib.parser.ndb.bean;

public final class MetaInfo {
    /**
     * String fields stay null until their setter runs.
     */
    private String title;
    private String author;
    private String publisher;
    /**
     * Page size and dpi are 16-bit shorts, so they stay 0 until set and range from -32768 to
     * 32767.
     */
    private short pageWidth;
    private short pageHeight;
    private short dpi;
    private String description;
    private String copyright;
    private String language;

    /**
     * Each setter overwrites any earlier value.
     */
    public final void setLanguage(String language) {
        this.language = language;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public final void setPageWidth(short pageWidth) {
        this.pageWidth = pageWidth;
    }

    public final void setPageHeight(short pageHeight) {
        this.pageHeight = pageHeight;
    }

    public final void setDpi(short dpi) {
        this.dpi = dpi;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setCopyright(String copyright) {
        this.copyright = copyright;
    }

}
