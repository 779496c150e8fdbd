/*
 * Handles the reader activity's chapter, payment and network results on its thread, choosing the
 * action by message.what. Messages 1 and 8 either open the chapter in a fresh reader or, when an
 * animated page turn is possible, store a copy of themselves in activity.pendingTurn, step
 * chapterIndex back one and start the turn. While pendingTurn holds a message, any message handled
 * here is replaced by it, so the stored request is replayed. Message 10 starts a chapter payment
 * whose ChapterPaymentCallback later posts 1 or 8 to the activity's mainHandler.
 */
package com.qd.smreader.bookread.text;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.textpanel.LongPressState;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ChapterReadLimiter;
import com.qd.smreader.zone.novelzone.NovelReader;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.Logger;

final class ChapterMessageHandler extends Handler {
	final TextViewerActivity activity;

	ChapterMessageHandler(TextViewerActivity access) {
		super();
		activity = access;
	}

	public final void handleMessage(Message message) {
		// Message 10 starts a download and shows its own waiting state, so it is the only message
		// that does not clear the waiting indicator first.
		if (message.what != 10) {
			activity.hideWaiting();
			if (activity.textDraw != null) {
				activity.textDraw.setWaiting(false);
			}
		}
		if (activity.pendingTurn != null && activity.pendingTurn.getMessage() != null) {
			message = activity.pendingTurn.getMessage();
		}
		// Messages 1 and 8 skip this general refresh. Case 1 refreshes on its own after moving
		// chapterIndex for a deferred turn.
		if (message.what != 1 && message.what != 8) {
			TextViewerActivity.refreshChapterState(activity);
		}
		switch (message.what) {
		default:
			break;

		// After gotoPrevious, control falls into case -2 and also runs its next-page logic.
		case -1:
			activity.gotoPrevious(0);
			// fall through

		case -2:
			// An animated turnPage(2) is used when a next page exists and textDraw can animate.
			// Otherwise gotoNext runs, and the slide-in transition plays only if it succeeds.
			if (activity.hasNext() && activity.textDraw != null && activity.textDraw.canAnimate()) {
				activity.textDraw.turnPage(2);
			} else if (activity.gotoNext(false, 0)) {
				activity.applyTransition(R.anim.in_from_right);
			}
			break;

		case 1:
			ChapterRequest chapterrequest = (ChapterRequest) message.obj;
			int autoPlayInterval = chapterrequest.getAutoPlayBook();
			// The chapter opens at once if any of these holds: canShowChapter is true, textDraw is
			// missing or cannot animate, no animation was asked for, or TTS is active. Otherwise
			// the request is deferred behind a page animation.
			if (activity.canShowChapter(chapterrequest.getAutoPlayBook()) || activity.textDraw == null || !activity.textDraw.canAnimate()
					|| !chapterrequest.isNeedAnim() || activity.isTtsActive()) {
				activity.currentChapterIndex = activity.chapterIndex;
				String path = chapterrequest.getPath();
				boolean scroll = chapterrequest.isAutoScroll();
				// Opening a path that contains /vip/ uses up one count from ChapterReadLimiter.
				if (!TextUtils.isEmpty(path) && path.contains("/vip/")) {
					ChapterReadLimiter.consumeCount();
				}
				String primevalUrl = activity.getIntent().getStringExtra("key_primeval_url");
				if (primevalUrl != null) {
					// The last int chooses where the reopened reader starts: -2 for a forward
					// jump, -1 for a backward jump with animation, and 0 in every other case.
					if (chapterrequest.isJumpToNext()) {
						NovelReader.openReaderWithState(activity, path, activity.chapterIndex, activity.bookAuthor, activity.bookName, activity.fromSource,
								primevalUrl, scroll, -2, autoPlayInterval);
					} else if (chapterrequest.isJumpToPrevious() && chapterrequest.isNeedAnim()) {
						NovelReader.openReaderWithState(activity, path, activity.chapterIndex, activity.bookAuthor, activity.bookName, activity.fromSource,
								primevalUrl, scroll, -1, autoPlayInterval);
					} else {
						NovelReader.openReaderWithState(activity, path, activity.chapterIndex, activity.bookAuthor, activity.bookName, activity.fromSource,
								primevalUrl, scroll, 0, autoPlayInterval);
					}
				} else {
					NovelReader.openReader(activity, path, activity.chapterIndex, activity.bookAuthor, activity.bookName, activity.fromSource);
				}
				// The activity stays open only when an original URL extra exists, the path suffix
				// test passes and AppUtils.isTextViewer returns true; in every other case it
				// finishes.
				boolean stayOpen = false;
				if (primevalUrl != null
						&& (path.endsWith(".txt") || path.endsWith(""))
						&& AppUtils.isTextViewer(activity)) {
					stayOpen = true;
				}
				if (!stayOpen) {
					activity.finish();
				}
			} else {
				// The message is copied because Android recycles a Message after handleMessage
				// returns, so the original cannot be kept.
				activity.pendingTurn = new LongPressState(null);
				Message replay = new Message();
				replay.what = message.what;
				replay.obj = message.obj;
				activity.pendingTurn.setMessage(replay);
				// For example, a forward request with chapterIndex 5 leaves it at 4 while
				// turnPage(2) animates. A backward request raises it and uses turnPage(1).
				if (chapterrequest.isJumpToNext()) {
					activity.chapterIndex--;
					activity.textDraw.turnPage(2);
				} else {
					activity.chapterIndex++;
					activity.textDraw.turnPage(1);
				}
				TextViewerActivity.refreshChapterState(activity);
			}
			break;

		case 2:
			NovelChargeInfo novelchargeinfo = (NovelChargeInfo) message.obj;
			// The charge dialog is built and shown only when a builder is present. Rolling is
			// stopped in either case.
			if (novelchargeinfo != null && novelchargeinfo.getDialogBuilder() != null) {
				novelchargeinfo.setDialog(novelchargeinfo.getDialogBuilder().create());
				novelchargeinfo.getDialog().show();
			}
			activity.rollingListener.onRollingStopped();
			break;

		case 3:
			ToastUtils.showRes(R.string.toast_msg_download_index_fail);
			break;

		case 5:
			activity.refreshRecommendation();
			break;

		case 6:
			// A generic network error is shown when a connection is available, and a
			// connection-failure message when it is not.
			ToastUtils.showRes(DownloadManager.isNetworkAvailable() ? R.string.network_error
					: R.string.common_message_netConnectFail);
			break;

		case 4:
			ChapterRequest codeRequest = (ChapterRequest) message.obj;
			String chapterCode = codeRequest.getChapterCode();
			// The chapter code is parsed as an int, so a non-numeric code throws. A request marked
			// neither next nor previous does nothing.
			if (codeRequest.isJumpToNext())
				TextViewerActivity.openChapterWithCode(activity, Integer.parseInt(chapterCode), codeRequest.isAutoScroll(), -2, codeRequest.getAutoPlayBook());
			else
			if (codeRequest.isJumpToPrevious())
				TextViewerActivity.openChapterWithCode(activity, Integer.parseInt(chapterCode), codeRequest.isAutoScroll(), -1, codeRequest.getAutoPlayBook());
			break;

		case 8:
			// Case 8 opens a chapter that has just been paid for. It first syncs the bookshelf,
			// then makes the same open-or-defer choice as case 1.
			Logger.error("\tcase MSG_ONLINEHANDLER_SUCCESS_PAY_SUCCESS:");
			activity.syncBookShelf();
			ChapterRequest paidRequest = (ChapterRequest) message.obj;
			NovelChargeInfo paidInfo = paidRequest.getChargeInfo();
			if (activity.canShowChapter(paidRequest.getAutoPlayBook()) || activity.textDraw == null || !activity.textDraw.canAnimate()
					|| !paidRequest.isNeedAnim() || activity.isTtsActive()) {
				activity.currentChapterIndex = activity.chapterIndex;
				boolean paidScroll = paidRequest.isAutoScroll();
				int paidAutoPlayInterval = paidRequest.getAutoPlayBook();
				String paidPrimevalUrl = activity.getIntent().getStringExtra("key_primeval_url");
				if (paidPrimevalUrl != null) {
					// Only a backward jump with animation starts at -1. Every other case starts at
					// 0, using the paid file path and order id from the charge info.
					int pageIndex = -1;
					if (paidRequest.isJumpToPrevious() && paidRequest.isNeedAnim())
						pageIndex = -1;
					else
						pageIndex = 0;
					NovelReader.openReaderWithLocation(activity, paidInfo.getPayInfo(), activity.chapterIndex, activity.bookAuthor,
							activity.bookName, activity.fromSource, paidPrimevalUrl, paidInfo.getOrderId(), paidScroll, paidAutoPlayInterval, pageIndex);
				} else {
					NovelReader.openReader(activity, paidInfo.getPayInfo(), activity.chapterIndex, activity.bookAuthor, activity.bookName,
							activity.fromSource);
				}
			} else {
				// This is the same deferral as in case 1, but without the chapter-state refresh
				// that case 1 does afterwards.
				activity.pendingTurn = new LongPressState(null);
				Message paidReplay = new Message();
				paidReplay.what = message.what;
				paidReplay.obj = message.obj;
				activity.pendingTurn.setMessage(paidReplay);
				if (paidRequest.isJumpToNext()) {
					activity.chapterIndex--;
					activity.textDraw.turnPage(2);
				} else {
					activity.chapterIndex++;
					activity.textDraw.turnPage(1);
				}
			}
			break;

		case 10:
			// All payment parameters arrive in a Bundle under fixed keys, and the handler rebuilds
			// the callback from them.
			Bundle extras = (Bundle) message.obj;
			PaymentEntity paymententity = (PaymentEntity) extras.get("entity");
			String url = extras.getString("url");
			ROBookChapter book = (ROBookChapter) extras.get("chapter");
			boolean autoScroll = extras.getBoolean("isAutoScroll");
			boolean needAnim = extras.getBoolean("isNeedAnim");
			int autoPlayBook = extras.getInt("autoPlayBook");
			boolean jumpToNext = extras.getBoolean("jumpToNext");
			NovelChargeInfo chargeInfo = (NovelChargeInfo) extras.getSerializable("chargeInfo");
			ChapterPaymentCallback callback = new ChapterPaymentCallback(this, activity, paymententity, chargeInfo, jumpToNext, autoScroll, autoPlayBook, needAnim);
			StringBuilder foldername = new StringBuilder("/download/");
			// The download folder is "/download/" followed by the decoded book name, or by the
			// book id when the name is empty. For example, a book named Foo gives /download/Foo.
			String urlTemp = AppUtils.urlDecodeCustom(TextUtils.isEmpty(book.getBookName()) ? book.getBookId() : book.getBookName());
			foldername.append(urlTemp);
			callback.setDestineDirectory(foldername.toString());
			activity.showWaiting(2);
			// If start returns false, no download is running, so the waiting state shown just
			// above is removed at once.
			if (!callback.start(url))
				activity.hideWaiting();
			break;
		}
	}
}
