package com.qd.smreader.newreader.model.sale;

import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The chapters bought in this run, by book: chapter keys (and titles) recorded when a purchase
 * goes through. No billing server is reachable here, so a book's purchase list fetched from it
 * starts empty: every charged chapter reads as unpaid until it is bought.
 */
public final class PurchaseManager {
    private static PurchaseManager instance;

    private final Map<String, Set<String>> purchased = new HashMap<>();

    private PurchaseManager() {
    }

    public static synchronized PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    public synchronized void clearAll() {
        purchased.clear();
    }

    public synchronized Set<String> getChapterIds(String bookKey) {
        return purchased.get(bookKey);
    }

    public synchronized boolean hasBook(String bookKey) {
        return purchased.containsKey(bookKey);
    }

    public synchronized void addChapterIds(String bookKey, Set<String> chapterIds) {
        Set<String> ids = purchased.get(bookKey);
        if (ids == null) {
            ids = new HashSet<>();
            purchased.put(bookKey, ids);
        }
        if (chapterIds != null) {
            ids.addAll(chapterIds);
        }
    }

    /** Records a chapter of the book being read as bought, by its key and its title. */
    public synchronized void addChapterId(String chapterId, String title) {
        CollectedBookBean book = AutoBuyManager.getInstance().getCollectedBook();
        if (book != null) {
            Set<String> ids = new HashSet<>();
            ids.add(chapterId);
            ids.add(title);
            addChapterIds(book.getBookId(), ids);
        }
    }

    public synchronized boolean isChapterPurchased(ROBookChapter chapter) {
        Set<String> ids = purchased.get(chapter.getBookId());
        return ids != null && (ids.contains(chapter.getChapterKey()) || ids.contains(chapter.getChapterName()));
    }

    /** What the pay flow knows of the chapter: whether this run has bought it. */
    public boolean getChapterPurchaseInfo(ROBookChapter chapter) {
        return isChapterPurchased(chapter);
    }

    /** The purchased chapters of the book; the book is known afterwards (hasBook). */
    public Single<Set<String>> fetchPurchasedChapters(CollectedBookBean book) {
        return fetchChapterIds(book.getBookId(), book.getResType());
    }

    public Single<Set<String>> fetchChapterIds(final String bookId, int resType) {
        return Single.fromCallable(() -> {
            synchronized (PurchaseManager.this) {
                addChapterIds(bookId, null);
                return new HashSet<>(purchased.get(bookId));
            }
        });
    }
}
