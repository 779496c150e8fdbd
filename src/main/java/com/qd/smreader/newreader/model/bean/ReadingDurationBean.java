package com.qd.smreader.newreader.model.bean;

/**
 * 阅读时长实体类: one reading session of a book (where it was entered and left, and when), kept
 * in the READING_DURATION_BEAN table (ReadingDurationBeanDao) until it is uploaded.
 */
public class ReadingDurationBean {

    private Long id;
    private String bookId;
    private int enterChapter;
    private String enterChapterName;
    private int enterCharIndex;
    private int exitChapter;
    private String exitChapterName;
    private int exitCharIndex;
    private long enterTime;
    private long exitTime;
    //是否读完
    private int finish;
    private boolean uploaded;

    public ReadingDurationBean() {
    }

    /** Constructor used by ReadingDurationBeanDao; the argument order follows the columns. */
    public ReadingDurationBean(Long id, String bookId, int enterChapter, String enterChapterName, int enterCharIndex, int exitChapter, String exitChapterName, int exitCharIndex, long enterTime, long exitTime, int finish, boolean uploaded) {
        this.id = id;
        this.bookId = bookId;
        this.enterChapter = enterChapter;
        this.enterChapterName = enterChapterName;
        this.enterCharIndex = enterCharIndex;
        this.exitChapter = exitChapter;
        this.exitChapterName = exitChapterName;
        this.exitCharIndex = exitCharIndex;
        this.enterTime = enterTime;
        this.exitTime = exitTime;
        this.finish = finish;
        this.uploaded = uploaded;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getEnterChapter() {
        return enterChapter;
    }

    public void setEnterChapter(int enterChapter) {
        this.enterChapter = enterChapter;
    }

    public String getEnterChapterName() {
        return enterChapterName;
    }

    public void setEnterChapterName(String enterChapterName) {
        this.enterChapterName = enterChapterName;
    }

    public int getEnterCharIndex() {
        return enterCharIndex;
    }

    public void setEnterCharIndex(int enterCharIndex) {
        this.enterCharIndex = enterCharIndex;
    }

    public int getExitChapter() {
        return exitChapter;
    }

    public void setExitChapter(int exitChapter) {
        this.exitChapter = exitChapter;
    }

    public String getExitChapterName() {
        return exitChapterName;
    }

    public void setExitChapterName(String exitChapterName) {
        this.exitChapterName = exitChapterName;
    }

    public int getExitCharIndex() {
        return exitCharIndex;
    }

    public void setExitCharIndex(int exitCharIndex) {
        this.exitCharIndex = exitCharIndex;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public long getExitTime() {
        return exitTime;
    }

    public void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
