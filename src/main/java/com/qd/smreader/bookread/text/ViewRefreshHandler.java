/*
 * Finishes view updates once a page or chapter has been drawn. Nothing runs while busyLock is
 * true, and nothing at all runs when busyLock is null. Message 60634 only syncs the chapter index,
 * path and name from textPanel. Any other message clears waiting and loading, binds pending
 * comments, applies pending menu progress, runs pending page actions and auto-scroll, then either
 * prefetches the next chapter or shows a wizard.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.qd.smreader.common.guide.WizardHelper;
import com.qd.smreader.setting.readmenu.ReadMenu;

final class ViewRefreshHandler extends Handler {
	final TextViewerActivity activity;

	ViewRefreshHandler(TextViewerActivity access) {
		super();
		activity = access;
	}

	public final void handleMessage(Message message) {
		if (activity.busyLock != null) {
			synchronized (activity.busyLock) {
				if (activity.busyLock) {
					return;
				}
			}

			if (message.what == 60634) {
				// arg1 carries the new chapter index, and currentChapterIndex is kept equal to it.
				activity.chapterIndex = message.arg1;
				activity.currentChapterIndex = activity.chapterIndex;
				activity.filePath = activity.textPanel.getCurrentSource().getPath();
				activity.chapterName = activity.textPanel.getChapterName();
			} else {
				PendingLoad chapterLoader = null;
				activity.textDraw.invalidate();
				// ExitCancelListener serves as the lock for this block and is also set to true
				// inside it.
				synchronized (activity.ExitCancelListener) {
					activity.ExitCancelListener = true;
					if (activity.isWaiting()) {
						activity.hideWaiting();
						if (activity.textDraw != null) {
							activity.textDraw.setWaiting(false);
						}
					}
					activity.hideLoading();
					if (activity.jumpInfo.bindPending) {
						// A new PendingLoad is created for each bind, stored in jumpInfo, and
						// bindPending is cleared so the comments are bound only once.
						activity.jumpInfo.pendingLoad = new PendingLoad();
						chapterLoader = activity.jumpInfo.pendingLoad;
						TextViewerActivity.bindComments(activity, chapterLoader);
						activity.jumpInfo.bindPending = false;
					}
					if (activity.jumpInfo.progressPending && activity.menuDialog != null && activity.menuDialog.isShowing()) {
						ReadMenu readmenu = activity.menuDialog;
						activity.jumpInfo.apply();
						readmenu.refreshProgress(true);
						activity.jumpInfo.progressPending = false;
					}
					TextViewerActivity.updateDrawState(activity);
					// A pending bottom jump takes priority over any pending page action. The page
					// action runs only when no jump is pending.
					if (activity.JumpBottomAnimListener) {
						TextViewerActivity.resetJumpState(activity);
						TextViewerActivity.runPageRefresh(activity);
					} else if (activity.pendingPageAction != 0) {
						activity.pendingPageAction = 0;
						activity.pageActionRunning = false;
						TextViewerActivity.postPageRunnable(activity, activity.pageRunnable);
					}
					if (activity.isEnable && activity.autoScrollRequested) {
						// Auto-scroll resumes through pageHandler message 0 after 500 ms.
						activity.pageHandler.sendEmptyMessageDelayed(0, 500L);
					}
				}
				// When a jump to the next chapter is pending, loading is posted to run after
				// drawing and the read wizard is shown. Otherwise the text-viewer wizard is shown.
				if (activity.needJumpToNext) {
					TextViewerActivity.runAfterDraw(activity, new DelayedLoadRunnable(this));
					TextViewerActivity.showReadWizard(activity);
				} else {
					WizardHelper.showWizard(activity, WizardHelper.Wizard.text_viewer, activity.wizardListener);
				}
			}
		}
	}
}
