package com.qd.smreader.zone;

import com.qd.smreader.newreader.model.bean.ReadingDurationBean;

import io.reactivex.b.d;

import java.util.Map;

/**
 * Merges the reading records into one BookUpdateInfo per book id.
 */
final class BookRecordAccumulator implements d {
    final ChapterUpdateManager owner;
    final Map map;

    BookRecordAccumulator(ChapterUpdateManager manager, Map map2) {
        owner = manager;
        map = map2;
    }

    @Override
    public final void a(Object obj) {
        ReadingDurationBean duration = (ReadingDurationBean) obj;
        ChapterUpdateManager.BookUpdateInfo info = (ChapterUpdateManager.BookUpdateInfo) map.get(duration.getBookId());
        if (info == null) {
            info = new ChapterUpdateManager.BookUpdateInfo();
            info.bookId = duration.getBookId();
            info.lastChapter = duration.getChapterIndex();
            info.title = duration.getBookName();
            info.firstTime = duration.getStartTime();
            info.lastTime = duration.getEndTime();
            // Duration is end minus start for this record.
            info.readDuration = (duration.getEndTime() - duration.getStartTime());
            info.state = duration.getState();
            info.lastTime = duration.getEndTime();
        } else {
            // Chapter, title and state follow the record that starts latest; an earlier start only
            // moves firstTime back.
            if (info.firstTime <= duration.getStartTime()) {
                info.lastChapter = duration.getChapterIndex();
                info.title = duration.getBookName();
                info.state = duration.getState();
            } else {
                info.firstTime = duration.getStartTime();
            }
            if (info.lastTime < duration.getEndTime()) {
                info.lastTime = duration.getEndTime();
            }
            // Durations add up across all records of a book.
            info.readDuration = ((duration.getEndTime() - duration.getStartTime()) + info.readDuration);
        }
        map.put(info.bookId, info);
    }
}
