package com.qd.smreader.newreader.model.pay;

import com.qd.cmread.BookChapter;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A purchase of a book's chapters through the operator's reading service, whose answers
 * PurchaseResultHandler takes: the listener hears when a login is needed or done, and a bought
 * chapter's text is kept by its id.
 */
public class BookPurchaseTask {
    public interface LoginListener {
        void onNeedLogin(JSONObject loginInfo);

        void onLoginFinish(String chapterId);
    }

    final LoginListener loginListener;
    /** The chapters being bought, by title. */
    final Map<String, ROBookChapter> chapters = new HashMap<>();
    /** The text of the locked chapters bought, by chapter id ("" for the others). */
    final Map<String, String> contents = new HashMap<>();
    /** Whether a failed login is retried without telling the listener. */
    boolean autoRetry;
    /** Set while the login that the service asked for is awaited. */
    boolean loginPending;
    /** Logins that failed since the last one that went through. */
    int failedLogins;

    public BookPurchaseTask(LoginListener loginListener, boolean autoRetry) {
        this.loginListener = loginListener;
        this.autoRetry = autoRetry;
    }

    static void onLoginFailed(BookPurchaseTask task) {
        task.failedLogins++;
    }

    /** The failure is told: a new login may be asked for. */
    static void onLoginRecovered(BookPurchaseTask task) {
        task.loginPending = false;
    }

    static void saveContent(BookPurchaseTask task, String content, PaymentEntity entity, BookChapter chapter) {
        task.contents.put(chapter.chapterId, content == null ? "" : content);
        ROBookChapter bought = task.chapters.get(entity.getTitle());
        if (bought != null) {
            bought.setLocked(chapter.locked);
        }
    }

    /** The chapter is bought: it is no longer held back. */
    void refreshChapter(ROBookChapter chapter) {
        if (chapter != null) {
            chapter.setLocked(false);
        }
    }
}
