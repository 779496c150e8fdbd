/*
 * Payment callback for a single chapter purchase, holding the navigation choices of the request
 * that started it. On success it stores the resolved file path and book id in the charge info. It
 * then posts a ChapterRequest to the activity's mainHandler: message 1 opens the chapter by path
 * when the pay type is "0", and message 8 opens it through the charge info for any other pay type.
 * On failure it undoes the chapterIndex step taken before paying.
 */
package com.qd.smreader.bookread.text;

import android.app.Activity;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.payment.BasePaymentHandler;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.zone.novelzone.NovelReader;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

final class ChapterPaymentCallback extends BasePaymentHandler {
	final ChapterMessageHandler handler;
	final NovelChargeInfo info;
	final boolean jumpToNext;
	final boolean autoScroll;
	final int autoPlayBook;
	final boolean needAnim;	

	ChapterPaymentCallback(ChapterMessageHandler handler, Activity activity, PaymentEntity entity, NovelChargeInfo info, boolean jumpToNext, boolean autoScroll, int autoPlayBook,
			boolean needAnim) {
		super(activity, entity);
		this.handler = handler;
		this.info = info;
		this.jumpToNext = jumpToNext;
		this.autoScroll = autoScroll;
		this.autoPlayBook = autoPlayBook;
		this.needAnim = needAnim;
	}

	@Override
	public final boolean handleLocalFile(PaymentEntity entity) {
		// Returns true, and clears the loading flag, only when the file named by the entity's
		// subtitle already exists on storage.
		boolean found = false;
		String path = StoragePaths.resolvePath(entity.getSubtitle());
		File file = new File(path);
		if (file.exists()) {
			handler.activity.isLoadingChapter = false;
			found = true;
		}
		return found;
	}

	@Override
	public final void onPaymentSucceeded(PaymentEntity entity) {
		handler.activity.isLoadingChapter = false;
		String path = StoragePaths.resolvePath(NovelReader.resolveLocalFile(entity.getSubtitle()));
		info.setPayInfo(path);
		info.setBookId(entity.getDesc());
		handler.activity.primevalUrl = info.getBookId();
		ChapterRequest ChapterRequest = new ChapterRequest();
		// A request that is not forward is always marked as a backward jump.
		if (jumpToNext) {
			ChapterRequest.setJumpToNext();
		} else {
			ChapterRequest.setJumpToPrevious();
		}
		ChapterRequest.setAutoScroll(autoScroll);
		ChapterRequest.setAutoPlayBook(autoPlayBook);
		ChapterRequest.setNeedAnim(needAnim);
		if (info.getPayType().equals("0")) {
			ChapterRequest.setPath(info.getPayInfo());
			handler.activity.mainHandler.sendMessage(handler.activity.mainHandler.obtainMessage(1, ChapterRequest));
		} else {
			ChapterRequest.setChargeInfo(info);
			if (handler.activity.mainHandler != null) {
				handler.activity.mainHandler.sendMessage(handler.activity.mainHandler.obtainMessage(8, ChapterRequest));
			}
		}
		// The waiting indicator is hidden here because ChapterMessageHandler skips that step for
		// the message 10 that started this payment.
		handler.activity.hideWaiting();
	}

	@Override
	public final void onResultSucceeded(ResultMessage resultmessage, PaymentEntity paymententity) {
		handler.activity.isLoadingChapter = false;
	}

	@Override
	public final void onResultFailed(ResultMessage resultmessage) {
		handler.activity.isLoadingChapter = false;
		handler.activity.hideWaiting();
		// For example, a failed forward purchase with chapterIndex 6 sets both chapterIndex and
		// currentChapterIndex to 5.
		if (jumpToNext) {
			handler.activity.chapterIndex--;
		} else {
			handler.activity.chapterIndex++;
		}
		handler.activity.currentChapterIndex = handler.activity.chapterIndex;
		handler.activity.textDraw.setWaiting(false);
	}
}
