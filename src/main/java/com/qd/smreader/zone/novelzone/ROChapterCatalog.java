package com.qd.smreader.zone.novelzone;

import com.qd.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An online book's chapter catalog, as the server sends it in binary (show=binary): the catalog's
 * id, address and revision, whether the catalog and the book are complete, then one record per
 * chapter. Pages of it are merged into the held catalog and it is kept in CatalogCache.
 */
public class ROChapterCatalog implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Never null: empty until a page is parsed or merged in. */
    public List<ROBookChapter> chapters = new ArrayList<ROBookChapter>();

    private String bookId;
    private String bookName;
    private String catalogId;
    private String catalogUrl;
    private int revision;
    private boolean end;
    private boolean finished;
    private boolean loaded;
    private boolean failed;
    private ActivityInfoModel activityInfo;

    /**
     * Reads a reply: the common head, then, when it carries data, the catalog record and its
     * chapters. A reply that fails its head check marks the catalog failed.
     */
    public final void parse(byte[] data) {
        NetReader reader = new NetReader(data);
        if (data == null || !reader.headCheck()) {
            failed = true;
            return;
        }
        failed = false;
        if (reader.readInt() != 0) {
            reader.recordBegin();
            catalogId = reader.readString();
            catalogUrl = reader.readString();
            revision = reader.readInt();
            end = reader.readInt() != 0;
            finished = reader.readInt() != 0;
            int count = reader.readInt();
            chapters = new ArrayList<ROBookChapter>(Math.max(count, 0));
            for (int i = 0; i < count; i++) {
                reader.recordBegin();
                ROBookChapter chapter = new ROBookChapter();
                chapter.setBookId(bookId);
                chapter.setBookName(bookName);
                chapter.setChapterKey(reader.readString());
                chapter.setChapterIndex(reader.readInt());
                chapter.setChapterTitle(reader.readString());
                chapter.setRawChapterName(reader.readString());
                chapter.setVolumeIndex(reader.readInt());
                chapter.setSourceUrl(reader.readString());
                chapter.setDownloadUrl(reader.readString());
                chapter.setPriceCode(reader.readString());
                // the original price the catalog screen shows beside a changed price: the record carries one price
                chapter.setLocalPath(chapter.getPriceCode());
                chapter.setPaidByType(reader.readInt());
                chapter.setSize(reader.readInt());
                chapter.setStatus(reader.readInt());
                chapter.setExtraInfo(reader.readString());
                chapters.add(chapter);
                reader.recordEnd();
            }
            reader.recordEnd();
        }
        loaded = true;
    }

    /** A new revision: its chapters and state replace these. */
    public final void merge(ROChapterCatalog other) {
        copyState(other);
        chapters = new ArrayList<ROBookChapter>(other.chapters);
    }

    /** The same revision: the other's chapters follow the first {@code heldCount} held ones. */
    public final void merge(ROChapterCatalog other, int heldCount) {
        mergeAt(other, Math.min(heldCount, chapters.size()));
    }

    /** A page of {@code pageSize} chapters: it takes the place of page {@code pageIndex} (from 1). */
    public final void mergePage(ROChapterCatalog other, int pageIndex, int pageSize) {
        mergeAt(other, Math.min(Math.max(pageIndex - 1, 0) * pageSize, chapters.size()));
    }

    private void mergeAt(ROChapterCatalog other, int start) {
        copyState(other);
        List<ROBookChapter> merged = new ArrayList<ROBookChapter>(chapters.subList(0, start));
        merged.addAll(other.chapters);
        int after = start + other.chapters.size();
        if (after < chapters.size()) {
            merged.addAll(chapters.subList(after, chapters.size()));
        }
        chapters = merged;
    }

    private void copyState(ROChapterCatalog other) {
        catalogId = other.catalogId;
        catalogUrl = other.catalogUrl;
        revision = other.revision;
        end = other.end;
        finished = other.finished;
        loaded = other.loaded;
        failed = other.failed;
        activityInfo = other.activityInfo;
    }

    public final boolean belongsToBook(String id) {
        return bookId != null && bookId.equals(id);
    }

    public final String getBookId() {
        return bookId;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public final String getBookName() {
        return bookName;
    }

    public final void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public final String getCatalogId() {
        return catalogId;
    }

    public final String getCatalogUrl() {
        return catalogUrl;
    }

    /**
     * Where the chapters' files lie: the catalog's address up to its last '/', to which a chapter's
     * URL-encoded name is appended; empty while no catalog address is known.
     */
    public final String getBaseUrl() {
        if (catalogUrl == null) {
            return "";
        }
        int query = catalogUrl.indexOf('?');
        String path = query < 0 ? catalogUrl : catalogUrl.substring(0, query);
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    /** The number of chapters held. */
    public final int getChapterTotal() {
        return chapters.size();
    }

    public final int getRevision() {
        return revision;
    }

    /** The server has no more chapters to list. */
    public final boolean isEnd() {
        return end;
    }

    /** The book itself is finished (no more chapters will be written). */
    public final boolean isFinished() {
        return finished;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final boolean isFailed() {
        return failed;
    }

    /** The text of the campaign's banner over the chapters (its title); null without a campaign. */
    public final String getBannerContent() {
        return activityInfo == null ? null : activityInfo.title;
    }

    /** The campaign shown over the book's chapters; null when there is none. */
    public final ActivityInfoModel getActivityInfo() {
        return activityInfo;
    }
}
