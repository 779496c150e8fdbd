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
		if (message.what != 10) {
			activity.hideWaiting();
			if (activity.textDraw != null) {
				activity.textDraw.setWaiting(false);
			}
		}
		if (activity.pendingTurn != null && activity.pendingTurn.getMessage() != null) {
			message = activity.pendingTurn.getMessage();
		}
		if (message.what != 1 && message.what != 8) {
			TextViewerActivity.refreshChapterState(activity);
		}
		switch (message.what) {
		default:
			break;

		case -1:
			activity.gotoPrevious(0);
			// fall through

		case -2:
			if (activity.hasNext() && activity.textDraw != null && activity.textDraw.canAnimate()) {
				activity.textDraw.turnPage(2);
			} else if (activity.gotoNext(false, 0)) {
				activity.applyTransition(R.anim.in_from_right);
			}
			break;

		case 1:
			ChapterRequest chapterrequest = (ChapterRequest) message.obj;
			int i = chapterrequest.getAutoPlayBook();
			if (activity.canShowChapter(chapterrequest.getAutoPlayBook()) || activity.textDraw == null || !activity.textDraw.canAnimate()
					|| !chapterrequest.isNeedAnim() || activity.isTtsActive()) {
				activity.currentChapterIndex = activity.chapterIndex;
				String s = chapterrequest.getPath();
				boolean flag = chapterrequest.isAutoScroll();
				if (!TextUtils.isEmpty(s) && s.contains("/vip/")) {
					ChapterReadLimiter.consumeCount();
				}
				String s2 = activity.getIntent().getStringExtra("key_primeval_url");
				if (s2 != null) {
					if (chapterrequest.isJumpToNext()) {
						NovelReader.openReaderWithState(activity, s, activity.chapterIndex, activity.bookAuthor, activity.bookName, activity.fromSource,
								s2, flag, -2, i);
					} else if (chapterrequest.isJumpToPrevious() && chapterrequest.isNeedAnim()) {
						NovelReader.openReaderWithState(activity, s, activity.chapterIndex, activity.bookAuthor, activity.bookName, activity.fromSource,
								s2, flag, -1, i);
					} else {
						NovelReader.openReaderWithState(activity, s, activity.chapterIndex, activity.bookAuthor, activity.bookName, activity.fromSource,
								s2, flag, 0, i);
					}
				} else {
					NovelReader.openReader(activity, s, activity.chapterIndex, activity.bookAuthor, activity.bookName, activity.fromSource);
				}
				boolean flag1 = false;
				if (s2 != null
						&& (s.endsWith(".txt") || s.endsWith(""))
						&& AppUtils.isTextViewer(activity)) {
					flag1 = true;
				}
				if (!flag1) {
					activity.finish();
				}
			} else {
				activity.pendingTurn = new LongPressState(null);
				Message message1 = new Message();
				message1.what = message.what;
				message1.obj = message.obj;
				activity.pendingTurn.setMessage(message1);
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
			ToastUtils.showRes(DownloadManager.isNetworkAvailable() ? R.string.network_error
					: R.string.common_message_netConnectFail);
			break;

		case 4:
			ChapterRequest chapterrequest1 = (ChapterRequest) message.obj;
			String s1 = chapterrequest1.getChapterCode();
			if (chapterrequest1.isJumpToNext())
				TextViewerActivity.openChapterWithCode(activity, Integer.parseInt(s1), chapterrequest1.isAutoScroll(), -2, chapterrequest1.getAutoPlayBook());
			else
			if (chapterrequest1.isJumpToPrevious())
				TextViewerActivity.openChapterWithCode(activity, Integer.parseInt(s1), chapterrequest1.isAutoScroll(), -1, chapterrequest1.getAutoPlayBook());
			break;

		case 8:
			Logger.error("\tcase MSG_ONLINEHANDLER_SUCCESS_PAY_SUCCESS:");
			activity.syncBookShelf();
			ChapterRequest chapterrequest2 = (ChapterRequest) message.obj;
			NovelChargeInfo novelchargeinfo2 = chapterrequest2.getChargeInfo();
			if (activity.canShowChapter(chapterrequest2.getAutoPlayBook()) || activity.textDraw == null || !activity.textDraw.canAnimate()
					|| !chapterrequest2.isNeedAnim() || activity.isTtsActive()) {
				activity.currentChapterIndex = activity.chapterIndex;
				boolean flag2 = chapterrequest2.isAutoScroll();
				int j = chapterrequest2.getAutoPlayBook();
				String s3 = activity.getIntent().getStringExtra("key_primeval_url");
				if (s3 != null) {
					int k = -1;
					if (chapterrequest2.isJumpToPrevious() && chapterrequest2.isNeedAnim())
						k = -1;
					else
						k = 0;
					NovelReader.openReaderWithLocation(activity, novelchargeinfo2.getPayInfo(), activity.chapterIndex, activity.bookAuthor,
							activity.bookName, activity.fromSource, s3, novelchargeinfo2.getOrderId(), flag2, j, k);
				} else {
					NovelReader.openReader(activity, novelchargeinfo2.getPayInfo(), activity.chapterIndex, activity.bookAuthor, activity.bookName,
							activity.fromSource);
				}
			} else {
				activity.pendingTurn = new LongPressState(null);
				Message message2 = new Message();
				message2.what = message.what;
				message2.obj = message.obj;
				activity.pendingTurn.setMessage(message2);
				if (chapterrequest2.isJumpToNext()) {
					activity.chapterIndex--;
					activity.textDraw.turnPage(2);
				} else {
					activity.chapterIndex++;
					activity.textDraw.turnPage(1);
				}
			}
			break;

		case 10:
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
			String urlTemp = AppUtils.urlDecodeCustom(TextUtils.isEmpty(book.getBookName()) ? book.getBookId() : book.getBookName());
			foldername.append(urlTemp);
			callback.setDestineDirectory(foldername.toString());
			activity.showWaiting(2);
			if (!callback.start(url))
				activity.hideWaiting();
			break;
		}
	}
}
