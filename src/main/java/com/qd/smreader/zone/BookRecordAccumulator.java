/*
 * Folds reading-duration records into one summary per book, kept in the map it is given and keyed
 * by book id. ChapterUpdateManager passes each record to accept() in turn. The first record for a
 * book creates its summary. Later records widen the time span and add to the total duration. They
 * also replace the last chapter, title and state when they started no earlier than the latest
 * start seen. latestStarts belongs to one accumulator, so the same instance must see every record
 * of a pass.
 */
package com.qd.smreader.zone;

import com.qd.smreader.newreader.model.bean.ReadingDurationBean;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

final class BookRecordAccumulator implements Consumer<Object> {
    final ChapterUpdateManager owner;
    final Map map;
    /**
     * Latest enter time seen for each book id; decides whether a record is newer than the one
     * whose chapter is stored.
     */
    private final Map<Object, Long> latestStarts = new HashMap<>();

    BookRecordAccumulator(ChapterUpdateManager manager, Map map2) {
        owner = manager;
        map = map2;
    }

    @Override
    public final void accept(Object obj) {
        ReadingDurationBean duration = (ReadingDurationBean) obj;
        ChapterUpdateManager.BookUpdateInfo info = (ChapterUpdateManager.BookUpdateInfo) map.get(duration.getBookId());
        if (info == null) {
            info = new ChapterUpdateManager.BookUpdateInfo();
            info.bookId = duration.getBookId();
            info.lastChapter = duration.getExitChapter();
            info.title = duration.getExitChapterName();
            info.firstTime = duration.getEnterTime();
            info.lastTime = duration.getExitTime();
            info.readDuration = (duration.getExitTime() - duration.getEnterTime());
            info.state = duration.getFinish();
            info.lastTime = duration.getExitTime();
            latestStarts.put(info.bookId, duration.getEnterTime());
        } else {
            Long latestStart = latestStarts.get(info.bookId);
            // Ties count as newer: with a stored start of 1000 and a record entering at 1000, the
            // record's chapter, title and state win.
            if ((latestStart != null ? latestStart : info.firstTime) <= duration.getEnterTime()) {
                latestStarts.put(info.bookId, duration.getEnterTime());
                info.lastChapter = duration.getExitChapter();
                info.title = duration.getExitChapterName();
                info.state = duration.getFinish();
            }
            if (info.firstTime > duration.getEnterTime()) {
                info.firstTime = duration.getEnterTime();
            }
            if (info.lastTime < duration.getExitTime()) {
                info.lastTime = duration.getExitTime();
            }
            // Durations of every record add up, overlapping sessions included; for example 60000
            // ms then 30000 ms gives 90000 ms.
            info.readDuration = ((duration.getExitTime() - duration.getEnterTime()) + info.readDuration);
        }
        map.put(info.bookId, info);
    }
}
