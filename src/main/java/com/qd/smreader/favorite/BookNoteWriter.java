package com.qd.smreader.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreader.favorite.data.HistoryData;
import com.qd.smreader.favorite.data.NoteEditRecord;

/**
 * The reading records of the books: the reading history (where each book was left), bookmarks
 * and notes, in one SQLite database. Open before use and close after.
 *
 * Rows are read by column position. history ("histroy") and bookmark rows: 0 path (AbsoluteFileName), 1 title, 2 location,
 * 3 section offset, 4 percent, 5 summary, 6 time, 7 offset, 8 chapter name, 9 chapter index,
 * 10 site id, 11 book id, 12 site flag, 13 bookmark type, 14 source, 15 actual offset, 16 kind,
 * 17 entry id, 18 deleted flag. note rows: 0 id, 1 book path, 2 chapter name, 3 position, 4 page index, 5 percent,
 * 6 mark time, 7 offset, 8 chapter index, 9 content, 10 colour, 11 book id, 12 summary, 13 state,
 * 14 marked text, 15 actual offset, 16 title, 17 start, 18 end, 19 note type, 20 remark,
 * 21 time text.
 */
public class BookNoteWriter {
    public static final int KIND_HISTORY = 0;
    public static final int KIND_ENTITY = 1;
    public static final int KIND_ONLINE = 2;
    public static final int KIND_SITE = 3;

    private static final String DB_NAME = "booknote.db";
    private static final int DB_VERSION = 1;
    private static final String MARK_COLUMNS = "AbsoluteFileName TEXT, title TEXT, location INTEGER, sect_offset INTEGER,"
            + " percent INTEGER, summary TEXT, time INTEGER, offset INTEGER, chapter_name TEXT,"
            + " chapter_index INTEGER, site_id TEXT, book_id TEXT, site_flag INTEGER, bookmark_type INTEGER,"
            + " source INTEGER, actual_offset INTEGER, kind INTEGER, entry_id INTEGER, deleteFlag INTEGER DEFAULT 0";

    private static Helper helper;
    /** The open database, for the queries readers write themselves. */
    public SQLiteDatabase database;

    static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS histroy (" + MARK_COLUMNS + ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS bookmark (" + MARK_COLUMNS + ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS note (id INTEGER PRIMARY KEY AUTOINCREMENT, book_path TEXT,"
                    + " chapter_name TEXT, position INTEGER, page_index INTEGER, percent INTEGER, mark_time INTEGER,"
                    + " offset INTEGER, chapter_index INTEGER, content TEXT, color INTEGER, book_id TEXT, summary TEXT,"
                    + " state INTEGER, mark_text TEXT, actual_offset INTEGER, title TEXT, start_time INTEGER,"
                    + " end_time INTEGER, note_type INTEGER, remark TEXT, time_text TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

    private static synchronized Helper helper() {
        if (helper == null) {
            helper = new Helper(AppContext.getContext());
        }
        return helper;
    }

    public final synchronized void open() {
        if (database == null || !database.isOpen()) {
            database = helper().getWritableDatabase();
        }
    }

    public final boolean isOpen() {
        return database != null && database.isOpen();
    }

    /** Leaves the database to the helper, which keeps it open for the next writer. */
    public final synchronized void close() {
        database = null;
    }

    public final void release() {
        close();
    }

    /** Makes or updates the tables; true when the database is usable. */
    public final boolean upgrade() {
        open();
        return isOpen();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    // ---- history ----

    private static ContentValues mark(String path, String title, long location, int sectOffset, int percent,
                                      String chapterName, int chapterIndex, int kind) {
        ContentValues values = new ContentValues();
        values.put("AbsoluteFileName", path);
        values.put("title", title);
        values.put("location", location);
        values.put("sect_offset", sectOffset);
        values.put("percent", percent);
        values.put("time", System.currentTimeMillis());
        values.put("chapter_name", chapterName);
        values.put("chapter_index", chapterIndex);
        values.put("kind", kind);
        return values;
    }

    private ContentValues toValues(HistoryData data, int kind) {
        ContentValues values = mark(data.getPath(), data.getTitle(), data.getLocation(), data.getSectOffset(),
                data.getPercent(), data.getChapterName(), data.getChapterIndex(), kind);
        values.put("summary", data.getSummary());
        values.put("time", data.getUpdateTime() > 0 ? data.getUpdateTime() : System.currentTimeMillis());
        values.put("offset", data.getOffset());
        values.put("site_id", data.getSiteId());
        values.put("book_id", data.getBookId());
        values.put("site_flag", data.getSiteFlag());
        values.put("bookmark_type", data.getBookmarkType());
        values.put("source", data.getSource());
        values.put("actual_offset", data.getActualOffset());
        return values;
    }

    private static HistoryData toHistory(Cursor c) {
        HistoryData data = new HistoryData();
        data.setPath(c.getString(0));
        data.setTitle(c.getString(1));
        data.setLocation(c.getLong(2));
        data.setSectOffset(c.getInt(3));
        data.setPercent(c.getInt(4));
        data.setSummary(c.getString(5));
        data.setUpdateTime(c.getLong(6));
        data.setOffset(c.getInt(7));
        data.setChapterName(c.getString(8));
        data.setChapterIndex(c.getInt(9));
        data.setSiteId(c.getString(10));
        data.setBookId(c.getString(11));
        data.setSiteFlag(c.getInt(12));
        data.setBookmarkType(c.getInt(13));
        data.setSource(c.getInt(14));
        data.setActualOffset(c.getInt(15));
        data.setKind(c.getInt(16));
        return data;
    }

    /** The row of a path replaces the one it had. */
    public final void addHistory(HistoryData data) {
        insertHistory(data, KIND_HISTORY);
    }

    /** The history of a book read from the store's chapters (a real book). */
    public final void addEntityHistory(HistoryData data) {
        insertHistory(data, KIND_ENTITY);
    }

    public final void addOnlineHistory(HistoryData data) {
        insertHistory(data, KIND_ONLINE);
    }

    private void insertHistory(HistoryData data, int kind) {
        database.delete("histroy", "AbsoluteFileName = ? AND kind = ?", new String[]{data.getPath(), String.valueOf(kind)});
        database.insert("histroy", null, toValues(data, kind));
    }

    /** The place of a chapter of a compressed file (or of a magazine): one row per chapter. */
    public final void saveHistory(String path, String title, int percent, String chapterName) {
        saveHistory(path, chapterName, System.currentTimeMillis(), percent, -1, title);
    }

    public final void saveHistory(String path, String chapterName, long time, int percent, int entryId, String title) {
        database.delete("histroy", "AbsoluteFileName = ? AND chapter_name = ?", new String[]{path, chapterName});
        ContentValues values = mark(path, title, 0L, 0, percent, chapterName, entryId, KIND_HISTORY);
        values.put("time", time);
        values.put("entry_id", entryId);
        database.insert("histroy", null, values);
    }

    /** The chapter of a compressed file last read: the file keeps one row. */
    public final void addCompressHistory(String path, String chapterName, int chapterIndex, int percent) {
        database.delete("histroy", "AbsoluteFileName = ?", new String[]{path});
        database.insert("histroy", null, mark(path, chapterName, 0L, 0, percent, chapterName, chapterIndex, KIND_HISTORY));
    }

    /** The history row of the path with the time it was read (the first of them). */
    public final Cursor queryHistory(String path) {
        return database.query("histroy", null, "AbsoluteFileName = ?", new String[]{path}, null, null, "time DESC");
    }

    public final Cursor queryChapterHistory(String path, String chapterName) {
        return database.query("histroy", null, "AbsoluteFileName = ? AND chapter_name = ?", new String[]{path, chapterName},
                null, null, "time DESC");
    }

    public final Cursor query(String bookId, int chapterIndex) {
        return database.query("histroy", null, "book_id = ? AND chapter_index = ?",
                new String[]{bookId, String.valueOf(chapterIndex)}, null, null, "time DESC");
    }

    public final Cursor queryByIndex(String path, int chapterIndex) {
        return database.query("histroy", null, "AbsoluteFileName = ? AND chapter_index = ?",
                new String[]{path, String.valueOf(chapterIndex)}, null, null, "time DESC");
    }

    private HistoryData first(Cursor c) {
        try {
            return c != null && c.moveToFirst() ? toHistory(c) : null;
        } finally {
            closeCursor(c);
        }
    }

    public final HistoryData getHistory(String path) {
        return first(queryHistory(path));
    }

    public final HistoryData getHistoryByBookId(String bookId) {
        return first(database.query("histroy", null, "book_id = ?", new String[]{bookId}, null, null, "time DESC"));
    }

    /** The book read last, or null. */
    public final String getLastReadPath() {
        Cursor c = database.query("histroy", new String[]{"AbsoluteFileName"}, null, null, null, null, "time DESC", "1");
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public final boolean isInBookshelf(String path) {
        Cursor c = database.query("histroy", new String[]{"AbsoluteFileName"}, "AbsoluteFileName = ?", new String[]{path}, null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    public final void deleteHistory(String path) {
        database.delete("histroy", "AbsoluteFileName = ? AND kind = ?", new String[]{path, String.valueOf(KIND_HISTORY)});
    }

    public final void deleteHistory(String path, String chapterName) {
        database.delete("histroy", "AbsoluteFileName = ? AND chapter_name = ?", new String[]{path, chapterName});
    }

    public final void deleteHistoryByBookId(String bookId) {
        database.delete("histroy", "book_id = ?", new String[]{bookId});
    }

    public final void deleteEntityHistory(String path) {
        database.delete("histroy", "AbsoluteFileName = ? AND kind = ?", new String[]{path, String.valueOf(KIND_ENTITY)});
    }

    /** The history rows of a path that came from a site. */
    public final void removeSiteHistory(String path) {
        database.delete("histroy", "AbsoluteFileName = ? AND site_flag = 1", new String[]{path});
    }

    /** All records of a path, or of the books under a folder path. */
    public final void deleteRecords(String path) {
        String[] args = {path, path + "/", path + "0"};
        database.delete("histroy", "AbsoluteFileName = ? OR (AbsoluteFileName >= ? AND AbsoluteFileName < ?)", args);
        database.delete("bookmark", "AbsoluteFileName = ? OR (AbsoluteFileName >= ? AND AbsoluteFileName < ?)", args);
        database.delete("note", "book_path = ? OR (book_path >= ? AND book_path < ?)", args);
    }

    /** The records of a path (or of the books under a folder) follow it to its new path. */
    public final void movePath(String from, String to) {
        String[] args = {to, String.valueOf(from.length() + 1), from, from + "/", from + "0"};
        database.execSQL("UPDATE histroy SET AbsoluteFileName = ? || substr(AbsoluteFileName, ?) WHERE AbsoluteFileName = ? OR (AbsoluteFileName >= ? AND AbsoluteFileName < ?)", args);
        database.execSQL("UPDATE bookmark SET AbsoluteFileName = ? || substr(AbsoluteFileName, ?) WHERE AbsoluteFileName = ? OR (AbsoluteFileName >= ? AND AbsoluteFileName < ?)", args);
        database.execSQL("UPDATE note SET book_path = ? || substr(book_path, ?) WHERE book_path = ? OR (book_path >= ? AND book_path < ?)", args);
    }

    // ---- bookmarks ----

    public final void saveBookmark(String path, long location, int sectOffset, String chapterName) {
        database.insert("bookmark", null, mark(path, chapterName, location, sectOffset, 0, chapterName, -1, KIND_HISTORY));
    }

    /** A bookmark of a book with its summary, at the start. */
    public final void writeBookmark(String path, String summary) {
        ContentValues values = mark(path, summary, 0L, 0, 0, null, -1, KIND_HISTORY);
        values.put("summary", summary);
        database.insert("bookmark", null, values);
    }

    public final Cursor queryBookmark(String path) {
        return database.query("bookmark", null, "AbsoluteFileName = ?", new String[]{path}, null, null, "time DESC");
    }

    public final Cursor queryBookmark(String path, String chapterName) {
        return database.query("bookmark", null, "AbsoluteFileName = ? AND chapter_name = ?", new String[]{path, chapterName},
                null, null, "time DESC");
    }

    public final void deleteBookmark(String path, long time) {
        database.delete("bookmark", "AbsoluteFileName = ? AND time = ?", new String[]{path, String.valueOf(time)});
    }

    public final void deleteBookmarks(String path) {
        database.delete("bookmark", "AbsoluteFileName = ?", new String[]{path});
    }

    // ---- notes ----

    public final void saveNote(BookNoteData note) {
        ContentValues values = new ContentValues();
        values.put("book_path", note.getPath());
        values.put("chapter_name", note.getChapterName());
        values.put("position", note.getPosition());
        values.put("percent", note.getPercent());
        values.put("mark_time", System.currentTimeMillis());
        values.put("offset", note.getOffset());
        values.put("chapter_index", note.getChapterIndex());
        values.put("content", note.getContent());
        values.put("summary", note.getSummary());
        values.put("state", note.getState());
        values.put("title", note.getTitle());
        values.put("start_time", note.getStartPos());
        values.put("end_time", note.getEndPos());
        values.put("note_type", note.getType());
        values.put("time_text", note.getTime());
        database.insert("note", null, values);
    }

    /** Sets the text of the note that the record names (its book, chapter, start and end), or adds the note when there is none. */
    public final void addNote(NoteEditRecord record) {
        ContentValues values = new ContentValues();
        values.put("content", record.getContent());
        values.put("mark_time", System.currentTimeMillis());
        // the note list orders its notes by this text (NoteDateComparator)
        values.put("time_text", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date()));
        if (database.update("note", values, "book_path = ? AND chapter_index = ? AND start_time = ? AND end_time = ?",
                new String[]{record.getBookPath(), String.valueOf(record.getChapterIndex()),
                        String.valueOf(record.getStartTime()), String.valueOf(record.getEndTime())}) == 0) {
            values.put("book_path", record.getBookPath());
            values.put("chapter_index", record.getChapterIndex());
            values.put("start_time", record.getStartTime());
            values.put("end_time", record.getEndTime());
            values.put("color", record.getKind());
            // the note's place in the book's file, as the reader's bookmarks keep it
            values.put("percent", record.getStartTime() * 100 / Math.max(1L, new java.io.File(record.getBookPath()).length()));
            database.insert("note", null, values);
        }
    }

    public final Cursor queryNote(String path) {
        return database.query("note", null, "book_path = ?", new String[]{path}, null, null, "mark_time DESC");
    }

    public final Cursor queryNotes(String bookId) {
        return database.query("note", null, "book_id = ? OR book_path = ?", new String[]{bookId, bookId},
                null, null, "mark_time DESC");
    }

    /** The notes of a book, newest first. */
    public final java.util.ArrayList<BookNoteData> getNotes(String path) {
        java.util.ArrayList<BookNoteData> notes = new java.util.ArrayList<BookNoteData>();
        Cursor c = queryNote(path);
        try {
            while (c.moveToNext()) {
                BookNoteData note = new BookNoteData();
                note.setPath(c.getString(1));
                note.setChapterName(c.getString(2));
                note.setPosition(c.getInt(3));
                note.setPercent(c.getInt(5));
                note.setTimestamp(c.getLong(6));
                note.setOffset(c.getInt(7));
                note.setChapterIndex(c.getInt(8));
                note.setContent(c.getString(9));
                note.setSummary(c.getString(12));
                note.setState(c.getInt(13));
                note.setTitle(c.getString(16));
                note.setStartPos(c.getLong(17));
                note.setEndPos(c.getLong(18));
                note.setType(c.getInt(19));
                note.setTime(c.getString(21));
                notes.add(note);
            }
        } finally {
            c.close();
        }
        return notes;
    }

    public final void deleteNote(BookNoteData note) {
        database.delete("note", "book_path = ? AND chapter_index = ? AND start_time = ? AND end_time = ?",
                new String[]{note.getPath(), String.valueOf(note.getChapterIndex()),
                        String.valueOf(note.getStartPos()), String.valueOf(note.getEndPos())});
    }

    public final void deleteNote(int id) {
        database.delete("note", "id = ?", new String[]{String.valueOf(id)});
    }

    // ---- the names other readers call the same records by ----

    public final void addHistory(String path, String title, int percent, String chapterName) {
        saveHistory(path, title, percent, chapterName);
    }

    public final void saveCompressBookmark(String path, String title, int percent, String chapterName) {
        saveHistory(path, title, percent, chapterName);
    }

    public final void saveReadHistory(String path, String chapterName, int entryId, int percent) {
        saveHistory(path, chapterName, System.currentTimeMillis(), percent, entryId, "");
    }

    public final Cursor queryByChapter(String path, String chapterName) {
        return queryChapterHistory(path, chapterName);
    }

    public final Cursor queryNote(String path, String chapterName) {
        return queryChapterHistory(path, chapterName);
    }

    public final Cursor query(String path) {
        return queryHistory(path);
    }

    public final Cursor queryByPath(String path) {
        return queryHistory(path);
    }

    public final HistoryData getHistoryData(String path) {
        return getHistory(path);
    }

    public final void removeHistory(String path) {
        deleteHistory(path);
    }

    public final void removeHistoryByBookId(String bookId) {
        deleteHistoryByBookId(bookId);
    }
}
