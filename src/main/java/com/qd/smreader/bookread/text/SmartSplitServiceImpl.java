/*
 * Implements the service side of ReaderAidl by acting on SmartSplitChapter's shared static state:
 * the static chapterCallback for the running split and the static cancelled flag. startIdentify
 * cancels any running split, resets progress, records the split in splitStateDb and starts a new
 * split thread. abort only cancels. exitSplit marks the split finished, notifies the callback and
 * calls stopSelf. registerCallback attaches a client's ReadCallback.
 */
package com.qd.smreader.bookread.text;

import android.os.IBinder;

import com.qd.smreaderlib.util.Logger;

final class SmartSplitServiceImpl extends ReaderAidl.ServiceStub {
	SmartSplitServiceImpl(SmartSplitChapter chapter) {
		smartSplitChapter = chapter;
	}

	final SmartSplitChapter smartSplitChapter;

	@Override
	public final void abort() {
		// The flag is set even when no split is running. A running callback has its
		// completeHandler detached before it is dropped, so it stops reporting.
		SmartSplitChapter.cancelled = true;
		if (SmartSplitChapter.chapterCallback != null) {
			SmartSplitChapter.chapterCallback.setCancelled(SmartSplitChapter.cancelled);
			SmartSplitChapter.chapterCallback.setCompleteHandler(null);
			SmartSplitChapter.chapterCallback = null;
		}
	}

	@Override
	public final void startIdentify() {
		if (SmartSplitChapter.chapterCallback != null) {
			SmartSplitChapter.cancelled = true;
			SmartSplitChapter.chapterCallback.setCancelled(SmartSplitChapter.cancelled);
			SmartSplitChapter.chapterCallback.setCompleteHandler(null);
			SmartSplitChapter.chapterCallback = null;
		}
		SmartSplitChapter.resetProgress(smartSplitChapter);
		// A database failure is only logged; the split thread still starts, and close runs either
		// way.
		try {
			smartSplitChapter.splitStateDb.openDatabase(smartSplitChapter);
			smartSplitChapter.splitStateDb.insertSplitState(smartSplitChapter.absolutePath, smartSplitChapter.chapterName);
		} catch (Exception exception) {
			Logger.debug(exception);
		} finally {
			smartSplitChapter.splitStateDb.close();
		}
		SmartSplitChapter.startSplitThread(smartSplitChapter);
		Logger.debug("$$ .... SmartSplitChapter startIdentify ....");
	}

	@Override
	public final void exitSplit() {
		SmartSplitChapter.markFinished(smartSplitChapter);
		if (SmartSplitChapter.chapterCallback != null) {
			SmartSplitChapter.chapterCallback.onExit(smartSplitChapter.finished);
			SmartSplitChapter.chapterCallback = null;
		}
		smartSplitChapter.stopSelf();
		Logger.debug("$$ .... SmartSplitChapter exitSplitChapter ....");
	}

	@Override
	public final IBinder asBinder() {
		return null;
	}

	@Override
	public final void registerCallback(ReadCallback readcallback) {
		smartSplitChapter.progressCallback = readcallback;
		// When a split is already running, the complete handler is reattached and the current
		// progress is pushed, so a client that registers mid-split gets an update at once.
		if (SmartSplitChapter.chapterCallback != null) {
			SmartSplitChapter.chapterCallback.setCompleteHandler(smartSplitChapter.completeHandler);
			SmartSplitChapter.updateProgress(smartSplitChapter, smartSplitChapter.progress);
		}
	}
}
