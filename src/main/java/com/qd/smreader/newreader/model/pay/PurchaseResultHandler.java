/*
 * Handles CMReadHelper callbacks for a BookPurchaseTask: it raises the login prompt, reacts when
 * login finishes, and saves the content of a purchased chapter. It reads and updates the owner's
 * loginPending flag and uses its autoRetry flag, loginListener and chapters map.
 */
package com.qd.smreader.newreader.model.pay;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.cmread.BookChapter;
import com.qd.cmread.CMReadContentInfo;
import com.qd.cmread.CMReadHelper;
import com.qd.cmread.CMReadHelper.CallBackType;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.b.StoragePaths;

import org.json.JSONObject;

final class PurchaseResultHandler implements CMReadHelper.Callback {
    final BookPurchaseTask owner;

    PurchaseResultHandler(BookPurchaseTask bookPurchaseTask) {
        this.owner = bookPurchaseTask;
    }

    @Override
    public final void onCallback(CallBackType callBackType, Object response, PaymentEntity paySu) {
        // paySu.getExtra() is cast to BookChapter for every callback type, so each PaymentEntity
        // passed in must carry one.
        BookChapter chapter = (BookChapter) paySu.getExtra();
        if (callBackType == CallBackType.NeedLogin) {
            if (response != null && (response instanceof JSONObject)) {
                // Looper.prepare throws if this thread already has a Looper, and Looper.loop keeps
                // the thread handling messages until its looper quits. loginPending lets
                // onNeedLogin fire only once until a LoginFinish clears it.
                Looper.prepare();
                if (!this.owner.loginPending) {
                    this.owner.loginListener.onNeedLogin((JSONObject) response);
                    this.owner.loginPending = true;
                }
                Looper.loop();
            }
        } else if (callBackType == CallBackType.LoginFinish) {
            // A finish that follows a prompt only clears the pending flag. With no prompt and
            // autoRetry off, a download error toast is shown between onLoginFailed and
            // onLoginRecovered.
            if (this.owner.loginPending) {
                this.owner.loginPending = false;
            } else if (!this.owner.autoRetry) {
                BookPurchaseTask.onLoginFailed(this.owner);
                ToastUtils.showRes(R.string.cmreader_download_error);
                BookPurchaseTask.onLoginRecovered(this.owner);
            }
            // With autoRetry off, the listener gets the chapter id in both cases.
            if (!this.owner.autoRetry) {
                this.owner.loginListener.onLoginFinish(chapter.chapterId);
            }
        } else if (callBackType == CallBackType.Purchased && response != null && (response instanceof Bundle)) {
            Bundle bundle = (Bundle) response;
            if (bundle != null) {
                CMReadContentInfo contentInfo = (CMReadContentInfo) bundle.get("data");
                if (contentInfo != null) {
                    BookChapter destination = CMReadHelper.mergeContentInfo(chapter, contentInfo);
                    String content = contentInfo.content;
                    if (!TextUtils.isEmpty(content)) {
                        // Non-empty content is appended to the chapter file named by the merged
                        // chapter id.
                        FileUtil.appendToFile(content, CMReadHelper.getChapterFilePath(destination.chapterId));
                    }
                    if (!TextUtils.isEmpty(destination.chapterId)) {
                        // saveContent gets the content only for a locked chapter and an empty
                        // string otherwise.
                        BookPurchaseTask.saveContent(this.owner, destination.locked ? content : "", paySu, destination);
                    }
                    // The subtitle names a storage path. A .zip path is rewritten to .txt, so
                    // books/12.zip becomes books/12.txt, and replace changes every .zip in the
                    // path.
                    String filePath = StoragePaths.resolvePath(paySu.getSubtitle());
                    if (filePath.endsWith(".zip")) {
                        filePath = filePath.replace(".zip", ".txt");
                    }
                    FileUtil.appendToFile(content, filePath);
                    // Chapters whose flags are not a VIP type are recorded with PurchaseManager by
                    // chapter id and title.
                    if (!ROBookChapter.isVipType(paySu.getFlags())) {
                        PurchaseManager.getInstance().addChapterId(paySu.getChapterId(), paySu.getTitle());
                    }
                    // The owner's chapter is looked up by the entity title and then refreshed.
                    ROBookChapter chapter1 = (ROBookChapter) this.owner.chapters.get(paySu.getTitle());
                    this.owner.refreshChapter(chapter1);
                }
            }
        }
    }
}
