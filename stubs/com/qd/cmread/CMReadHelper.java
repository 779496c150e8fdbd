package com.qd.cmread;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreaderlib.util.b.StoragePaths;

/**
 * Stand-in for the client of the mobile operator's reading and billing service (not served): the
 * service can't be reached, so a purchase never goes through and every start answers Error.
 */
public class CMReadHelper {

    public enum CallBackType {
        NeedLogin, LoginFinish, LoginCancel, LoginFail, Purchased, Verify, ShowDialog, DownloadAll,
        DownAllCancel, Error
    }

    public interface Callback {
        void onCallback(CallBackType type, Object result, PaymentEntity entity);
    }

    private final Callback callback;
    private final PaymentEntity entity;

    public CMReadHelper(Activity activity, Callback callback, PaymentEntity entity) {
        this.callback = callback;
        this.entity = entity;
    }

    public void start(String chapterId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCallback(CallBackType.Error, "reading service unavailable", entity);
                }
            }
        });
    }

    /** The chapter with the id of the content handed over. */
    public static BookChapter mergeContentInfo(BookChapter chapter, CMReadContentInfo info) {
        BookChapter merged = chapter != null ? chapter : new BookChapter();
        if (info != null && info.chapterId != null) {
            merged.chapterId = info.chapterId;
        }
        return merged;
    }

    public static String getChapterFilePath(String chapterId) {
        return StoragePaths.getOrCreateRootDir() + "/temp/cmread/" + chapterId + ".txt";
    }
}
