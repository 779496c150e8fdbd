/*
 * Reports the user's reading activity to a push url and applies the chapter updates the server
 * sends back. uploadPushBookIds folds all reading-duration records into per-book summaries with
 * BookRecordAccumulator, joins them into comma-separated strings and posts them as a multipart
 * body. PushResponseCallback then clears the stored records and, unless the call is silent, hands
 * the response to saveChapterUpdates. That method updates each collected book whose server update
 * time is newer. The class is a lazily created singleton.
 */
package com.qd.smreader.zone;

import android.text.TextUtils;

import com.qd.http.okhttp.HttpClient;
import com.qd.http.okhttp.callback.ObjectCallback;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdChapterUpdateData;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.bean.ReadingDurationBean;
import com.qd.smreader.newreader.model.manager.CacheManager;
import com.qd.smreader.newreader.model.dao.ReadingDurationManager;
import com.qd.smreader.util.ListUtils;
import com.qd.smreader.util.ParseUtil;
import com.qd.smreader.util.TimeUtils;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.UrlCodec;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChapterUpdateManager {
    private static ChapterUpdateManager instance;

    // Writes the chapter update info from the push response to the collected books
    static void saveChapterUpdates(byte[] responseData) {
        if (responseData != null && responseData.length > 0) {
            // The parsed result is used only when its state is success.
            NdChapterUpdateData updateData = new NdChapterUpdateData(responseData);
            if (updateData.resultState == BaseNdData.RESULT_SUCCSSED) {
                List<NdChapterUpdateData.ChapterInfo> chapters = updateData.chapterInfoList;
                if (!ListUtils.isEmpty(chapters)) {
                    for (NdChapterUpdateData.ChapterInfo chapterInfo : chapters) {
                        // Books missing from the local cache are skipped.
                        CollectedBookBean story = CacheManager.getInstance().loadBook(chapterInfo.bookID);
                        if (story != null) {
                            long lastUpdateTime = 0;
                            try {
                                // Slashes become dashes so both separators fit the dash-based
                                // pattern.
                                String timeText = chapterInfo.lastUpdateTime.replace('/', '-');
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                lastUpdateTime = format.parse(timeText).getTime();
                            } catch (Exception e) {
                                Logger.error(e);
                            }

                            if (story.getUpdateTime() < lastUpdateTime) {
                                int newChapterNum = ParseUtil.parseIntOrDefault(chapterInfo.chapterNum, 0);
                                // New chapters are the difference from the stored count, for
                                // example 120 minus 100 gives 20; a book with no stored count gets
                                // 0.
                                int newChapterCount = story.getChapterNum() > 0 ? newChapterNum - story.getChapterNum() : 0;

                                story.setFinish(chapterInfo.isFull);
                                story.setLastChapterName(chapterInfo.lastChapterName);
                                story.setReadUrl(chapterInfo.href);
                                story.setChapterNum(newChapterNum);
                                story.setNewChapterCount(newChapterCount);
                                story.setUpdateTime(lastUpdateTime);
                                // Blocks the calling thread until the save completes.
                                CacheManager.getInstance().saveBook(story).blockingAwait();
                            }
                        }
                    }
                }
            }
        }
    }

    public static ChapterUpdateManager getInstance() {
        // Fast path that skips the lock once the instance exists.
        if (instance != null) {
            return instance;
        }
        synchronized (ChapterUpdateManager.class) {
            if (instance == null) {
                instance = new ChapterUpdateManager();
            }
        }
        return instance;
    }

    /**
     * Builds the two id strings and hands them to the private overload; any exception is logged
     * and no request is sent.
     */
    public final void uploadPushBookIds(final ObjectCallback callback, final boolean silent) {
        try {
            StringBuilder ids = new StringBuilder();
            StringBuilder newIds = new StringBuilder();
            HashMap<String, BookUpdateInfo> map = new HashMap<String, BookUpdateInfo>();
            List<ReadingDurationBean> records = ReadingDurationManager.getInstance().getAllRecords();
            if (!ListUtils.isEmpty(records)) {
                // fromIterable with no scheduler runs synchronously, so every record is folded
                // into map before the loop below reads it.
                io.reactivex.Flowable.fromIterable(records).doOnNext(new BookRecordAccumulator(this, map)).subscribe();
                for (Map.Entry<String, BookUpdateInfo> entry : map.entrySet()) {
                    BookUpdateInfo info = entry.getValue();
                    if (info != null) {
                        if (newIds.length() > 0) {
                            newIds.append(",");
                        }
                        // Each summary becomes one underscore-joined record; see
                        // BookUpdateInfo.toString.
                        newIds.append(info.toString());
                    }
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    // Ids are single-quoted and comma-joined, as in 'a','b'.
                    ids.append("'");
                    ids.append(info.bookId);
                    ids.append("'");
                }
            } else if (!silent) {
                for (CollectedBookBean book : CacheManager.getInstance().getAllBooks()) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append("'");
                    ids.append(book.getBookId());
                    ids.append("'");
                }
            }

            String[] result = new String[2];
            // A silent call drops the quoted id list and keeps only the summaries.
            if (!silent) {
                result[0] = ids.toString();
            } else {
                result[0] = "";
            }
            result[1] = newIds.toString();

            uploadPushBookIds(callback, result, silent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void uploadPushBookIds(final ObjectCallback callback, final String[] uploadData, final boolean silent) {
        byte[] body = null;
        // Nothing is sent, and the callback is not called, when no push url is configured.
        String url = ZoneManager.getUrlForKey("pandaandroidpushurl");
        if (!TextUtils.isEmpty(url)) {
            try {
                String newbookids = TextUtils.isEmpty(uploadData[0]) ? "" : uploadData[0];
                String bookids = TextUtils.isEmpty(uploadData[1]) ? "" : uploadData[1];
                // When both strings are empty, the callback gets a null response with id 0 and no
                // request is made.
                if (TextUtils.isEmpty(newbookids) && TextUtils.isEmpty(bookids)) {
                    if (callback != null) {
                        callback.onResponse(null, 0);
                    }
                    return;
                }
                // A silent request carries only the bookids part.
                if (!silent) {
                    body = MultipartBody.buildBody(new MultipartBody.MultipartPart("newbookids", newbookids), new MultipartBody.MultipartPart("bookids", bookids));
                } else {
                    body = MultipartBody.buildBody(new MultipartBody.MultipartPart("bookids", bookids));
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            // The response goes to PushResponseCallback, which clears the stored records before
            // anything else.
            HttpClient.post()
                    .url(UrlUtils.appendDefaultParams(url))
                    .content(body)
                    .headers((Map) MultipartBody.getHeaders())
                    .build().execute(new PushResponseCallback(this, silent, callback));
        }
    }

    /**
     * Per-book summary of reading records, serialised by toString for the upload.
     */
    static final class BookUpdateInfo {
        /**
         * Sum of exit minus enter times in milliseconds; toString sends it in whole seconds.
         */
        public long readDuration;
        public long firstTime;
        public long lastTime;
        public String bookId;
        public int lastChapter;
        public String title;
        public int state;

        BookUpdateInfo() {
        }

        @Override
        public final String toString() {
            // Field order is id, last chapter, first time, encoded title, state, seconds, last
            // time; a readDuration of 90500 is sent as 90.
            return bookId + "_" + lastChapter + "_" + TimeUtils.format(firstTime) + "_" + encodeName(title) + "_" + state + "_" + readDuration / 1000 + "_" + TimeUtils.format(lastTime);
        }

        private static String encodeName(String source) {
            String result = "";
            try {
                if (!TextUtils.isEmpty(source)) {
                    int position = source.lastIndexOf(".");
                    // Drops the text after the last dot; a dot at index 0, or no dot, keeps the
                    // whole name.
                    String name = position > 0 ? source.substring(0, position) : source;
                    // "_" separates the fields in toString()
                    name = name.replace("_", "");
                    // URL-encodes as UTF-8; a null or empty source gives an empty string.
                    result = UrlCodec.encode(name, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                Logger.error(e);
            }

            return result;
        }
    }
}
