package com.qd.smreaderlib.parser.ndb.bean;

import java.util.ArrayList;

public final class Catalog {
    private String title;
    private String publisher;
    private String author;
    private String isbn;
    private String language;
    private String publishDate;
    private String coverUrl;
    private String summary;
    private String keywords;
    private String category;
    private String copyright;

    /**
     * Created once in the constructor and updated in place by setLocation, so a Location obtained
     * earlier from getLocation sees later changes.
     */
    private Location location;
    /**
     * Null until setChapterOffsets is called; getChapterOffsets hands back this same array, so
     * changes made through either side are shared.
     */
    protected int[] chapterOffsets;


    protected ChapterCollection chapters;



    protected ArrayList<Location> layers;

    public Catalog() {
        location = new Location();
        chapters = new ChapterCollection();
        layers = new ArrayList<Location>();
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final Location getLocation() {
        return location;
    }

    public final void setLocation(int offset, int size) {
        location.setOffset(offset);
        location.setLength(size);
    }

    public final int[] getChapterOffsets() {
        return chapterOffsets;
    }

    public final void setChapterOffsets(int[] chapterOffsets) {
        this.chapterOffsets = chapterOffsets;
    }

    public final ChapterCollection getChapters() {
        return chapters;
    }

    public final void setChapters(ChapterCollection chapters) {
        this.chapters = chapters;
    }

    public final void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    /**
     * Inner (non-static) class, so each instance belongs to an enclosing Catalog; it only stores
     * an offset and a length and checks neither value.
     */
    public final class Location {
        private int offset;
        private int length;

        public final int getOffset() {
            return offset;
        }

        public final int getLength() {
            return length;
        }

        public final void setOffset(int offset) {
            this.offset = offset;
        }

        public final void setLength(int length) {
            this.length = length;
        }
    }

	public final String getCopyright() {
		return copyright;
	}

}
